/*
 * Read-only holder of a thread count, a CPU time and a CPU percent; the fields are set only by the
 * constructor.
 */
package com.hp.nis.discovery.common;

public class DiscoveryThreadInfo {

	int threadInstances;
	public int getThreadInstances() {
		return threadInstances;
	}

	double totalCPUTime;
	public double getTotalCPUTime() {
		// Divides the stored time by 1,000,000,000, so 2,500,000,000 comes back as 2.5.
		return (totalCPUTime / 1000000000);
	}

	double totalCPUPercent;	
	public double getTotalCPUPercent() {
		return totalCPUPercent;
	}

	public DiscoveryThreadInfo(int threads, double cpuTime, double cpuPercent) {
		this.threadInstances = threads;
		this.totalCPUTime = cpuTime;
		this.totalCPUPercent = cpuPercent;
	}
	
}
