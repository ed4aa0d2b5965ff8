// Stand-in for the host platform's class.
package com.galsatix.netmgmt.core.fsnmp;
public class Target {
}
