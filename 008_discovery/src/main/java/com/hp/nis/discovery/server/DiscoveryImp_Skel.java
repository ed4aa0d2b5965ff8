/*
 * Serves remote calls on a DiscoveryImp through the java.rmi Skeleton protocol: the RMI runtime
 * hands dispatch the target object, the open call, an operation number and a hash. dispatch first
 * turns these into one method index. A negative number means the index comes from a per-method
 * hash. Otherwise the number is the index, once the interface hash is confirmed. It then reads
 * that method's arguments from the call's input stream in a fixed order, releases the stream,
 * invokes the matching DiscoveryImp method and writes any return value to the result stream.
 * getOperations exposes the signature table, whose positions are those same indexes.
 */
package com.hp.nis.discovery.server;

import com.hp.clay.Dbid;
import com.hp.nis.discovery.common.DiscoSubnetInfo;
import com.hp.nis.doloader.DevID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.List;
import java.util.Vector;

/**
 * Holds no instance fields; each dispatch keeps its state in the RemoteCall and in local
 * variables, so nothing carries over from one call to the next.
 */
public final class DiscoveryImp_Skel implements Skeleton {
    /**
     * Signatures of the 26 remote methods. Position k is both the method index that dispatch
     * resolves and the switch case that serves it; for example, index 18 is modifySubnet.
     * Inserting or reordering an entry shifts every later index, so the hash chain and the switch
     * cases have to shift with it.
     */
    private static final Operation[] operations = new Operation[]{
            new Operation("void addDiscoveryStatusCapability(com.hp.nis.discovery.server.DiscoveryStatusCapability)"),
            new Operation("void addSecondaryDiscoCapability(com.hp.nis.discovery.server.DiscoveryCapability)"),
            new Operation("long addSubnet(long, com.hp.nis.discovery.common.DiscoSubnetInfo)"),
            new Operation("void addVlanDiscoveryCapability(com.hp.nis.discovery.server.DiscoveryCapability)"),
            new Operation("void deleteDevices(java.util.Vector, boolean)"),
            new Operation("void excludeDevices(java.util.Vector, long)"),
            new Operation("java.util.Vector getAllDomainStatuses()"),
            new Operation("boolean getBasePcmComplianceState()"),
            new Operation("java.lang.String getDeviceUniqueId(java.lang.String, java.lang.String, com.hp.nis.doloader.DevID)"),
            new Operation("java.lang.String getDeviceUniqueId(java.lang.String, java.lang.String, java.lang.String, long)"),
            new Operation("int getMetricCountForFreePCM()"),
            new Operation("boolean getPcmPlusComplianceState()"),
            new Operation("long getRemainingGracePeriodLeft()"),
            new Operation("java.util.Vector getSecondaryDiscoveries()"),
            new Operation("int getStatus()"),
            new Operation("java.util.Vector getStatuses()"),
            new Operation("java.lang.String getSubnetIpAndCheck(java.lang.String, java.lang.String, java.lang.String, long, com.hp.nis.doloader.DevID)"),
            new Operation("boolean isMaximumDevicesReachedForFreePCM()"),
            new Operation("boolean modifySubnet(com.hp.clay.Dbid, long, com.hp.nis.discovery.common.DiscoSubnetInfo)"),
            new Operation("void reclassifyAsHosts(java.util.Vector)"),
            new Operation("void removeDiscoveryStatusCapability(com.hp.nis.discovery.server.DiscoveryStatusCapability)"),
            new Operation("void removeSecondaryDiscoCapability(com.hp.nis.discovery.server.DiscoveryCapability)"),
            new Operation("boolean removeSubnet(com.hp.clay.Dbid, long)"),
            new Operation("void removeVlanDiscoveryCapability(com.hp.nis.discovery.server.DiscoveryCapability)"),
            new Operation("boolean setSubnetManaged(com.hp.clay.Dbid, long, boolean)"),
            new Operation("void updatePortClassification(java.util.List)")
    };
    /**
     * Checked only when a caller sends a non-negative operation number. Such callers name methods
     * by position, so this one value stands for the whole signature list.
     */
    private static final long interfaceHash = -8416146570795983565L;

    /**
     * Exceptions thrown by the DiscoveryImp method itself are not caught here and leave dispatch
     * as they are. Only stream failures are wrapped: UnmarshalException while reading arguments,
     * MarshalException while writing the result.
     */
    public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash) throws Exception {
        int method;
        // A negative opnum means the caller named the method by its own hash, so the hash is
        // compared with one constant per method. The chain assigns the same indexes as the
        // operations table; for example, the constant that leads to method = 8 selects
        // getDeviceUniqueId(String, String, DevID).
        if (opnum < 0) {
            if (hash == -1511527478856098585L) {
                method = 0;
            } else if (hash == 5532847525166482815L) {
                method = 1;
            } else if (hash == -5767562113631300120L) {
                method = 2;
            } else if (hash == -6269623528866332714L) {
                method = 3;
            } else if (hash == 8821573637213974952L) {
                method = 4;
            } else if (hash == -5081384704891779801L) {
                method = 5;
            } else if (hash == -5824259679865912152L) {
                method = 6;
            } else if (hash == -6457072533785542599L) {
                method = 7;
            } else if (hash == 6986376435816900733L) {
                method = 8;
            } else if (hash == 7606126525037478425L) {
                method = 9;
            } else if (hash == 8600151931826391753L) {
                method = 10;
            } else if (hash == 2686996951631805075L) {
                method = 11;
            } else if (hash == -8864159835817198568L) {
                method = 12;
            } else if (hash == -2224377135315896862L) {
                method = 13;
            } else if (hash == 5311013277333051704L) {
                method = 14;
            } else if (hash == 6758867884366361643L) {
                method = 15;
            } else if (hash == -7608926675434365473L) {
                method = 16;
            } else if (hash == -7771791455384159572L) {
                method = 17;
            } else if (hash == -4183391913478481242L) {
                method = 18;
            } else if (hash == 4266469936835870693L) {
                method = 19;
            } else if (hash == 2086967673928103030L) {
                method = 20;
            } else if (hash == -4982912331132569709L) {
                method = 21;
            } else if (hash == -359219550170575495L) {
                method = 22;
            } else if (hash == 1161917435521511090L) {
                method = 23;
            } else if (hash == 6390719408670070963L) {
                method = 24;
            } else {
                // Any hash not matched above ends up here. Unless it equals the last method's
                // hash, the call is refused before any argument is read, so an unknown method
                // never reaches the switch.
                if (hash != -4151123318349525180L) {
                    throw new UnmarshalException("invalid method hash");
                }
                method = 25;
            }
        } else {
            // Positional callers must agree on the whole interface. If the interface hash differs,
            // even a valid opnum is rejected with SkeletonMismatchException.
            if (hash != interfaceHash) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }

            // The number becomes the index as it is, and its range is enforced only by the
            // switch's default case. For example, opnum 3 runs addVlanDiscoveryCapability, while
            // opnum 30 passes this test and is then refused there.
            method = opnum;
        }

        // A target that is not a DiscoveryImp fails this cast with ClassCastException before any
        // argument is read.
        DiscoveryImp server = (DiscoveryImp)obj;
        // Declared once and reused by every case that takes an argument or returns a value of that
        // type; only the case that is selected assigns them.
        DiscoveryStatusCapability statusCapability;
        DiscoveryCapability capability;
        long longParam;
        DiscoSubnetInfo subnetInfo;
        Vector vectorParam;
        boolean booleanParam;
        Vector vectorResult;
        boolean booleanResult;
        String firstString;
        String secondString;
        String thirdString;
        DevID devId;
        String stringResult;
        long longResult;
        int intResult;
        Dbid dbid;
        List listParam;
        ObjectInput in;
        // Every case follows the same order: read the arguments, release the input stream, call
        // the server, then open the result stream with success true and write the return value, if
        // there is one. The reads must follow the order in which the caller wrote the arguments,
        // because the stream carries no names, only a sequence of values.
        switch (method) {
            case 0:
                try {
                    in = theCall.getInputStream();
                    // A stream object of another class fails this cast with ClassCastException.
                    // That is not one of the two caught types, so it leaves dispatch unwrapped,
                    // though the finally block still releases the stream.
                    statusCapability = (DiscoveryStatusCapability)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Runs whether reading succeeded or failed, so the input stream is released
                    // before either the server method runs or the UnmarshalException leaves
                    // dispatch.
                    theCall.releaseInputStream();
                }

                // Reached only once every argument has been read. A null the caller wrote arrives
                // as null, passes the cast, and is handed on unchanged.
                server.addDiscoveryStatusCapability(statusCapability);

                try {
                    // Void methods still open the result stream with true. This marks a normal
                    // return for the caller even though nothing is written after it.
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 1:
                try {
                    in = theCall.getInputStream();
                    capability = (DiscoveryCapability)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                server.addSecondaryDiscoCapability(capability);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 2:
                try {
                    in = theCall.getInputStream();
                    // The long is read before the object because the arguments arrive in signature
                    // order (long, DiscoSubnetInfo). Swapping these two reads would misread the
                    // bytes.
                    longParam = in.readLong();
                    subnetInfo = (DiscoSubnetInfo)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                // The server method runs with the input stream already released, so nothing more
                // can be read for this call; the long result waits until the result stream is
                // open.
                longResult = server.addSubnet(longParam, subnetInfo);

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    // Primitive results use the matching primitive write, just as primitive
                    // arguments are read with readLong or readBoolean rather than readObject.
                    out.writeLong(longResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 3:
                try {
                    in = theCall.getInputStream();
                    capability = (DiscoveryCapability)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                server.addVlanDiscoveryCapability(capability);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 4:
                try {
                    in = theCall.getInputStream();
                    // The cast checks only the runtime type. The Vector's elements are not
                    // examined here and reach deleteDevices exactly as received.
                    vectorParam = (Vector)in.readObject();
                    booleanParam = in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                server.deleteDevices(vectorParam, booleanParam);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 5:
                try {
                    in = theCall.getInputStream();
                    vectorParam = (Vector)in.readObject();
                    longParam = in.readLong();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                server.excludeDevices(vectorParam, longParam);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 6:
                // Methods without arguments never read the stream, but they still release it
                // before the server call, just as the argument-taking cases do in their finally
                // blocks.
                theCall.releaseInputStream();
                // A Vector result goes through writeObject, so it and its elements must be
                // serializable. Otherwise writing throws an IOException, which becomes
                // MarshalException.
                vectorResult = server.getAllDomainStatuses();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(vectorResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 7:
                theCall.releaseInputStream();
                booleanResult = server.getBasePcmComplianceState();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(booleanResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 8:
                try {
                    in = theCall.getInputStream();
                    firstString = (String)in.readObject();
                    secondString = (String)in.readObject();
                    devId = (DevID)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                // This overload and the one in case 9 share a name; the index tells them apart by
                // parameter list, here (String, String, DevID).
                stringResult = server.getDeviceUniqueId(firstString, secondString, devId);

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    // A null String result is written as a null reference, so the caller receives
                    // null.
                    out.writeObject(stringResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 9:
                try {
                    in = theCall.getInputStream();
                    firstString = (String)in.readObject();
                    secondString = (String)in.readObject();
                    thirdString = (String)in.readObject();
                    longParam = in.readLong();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                // The four-argument overload: three strings come through readObject, then the long
                // through readLong, matching (String, String, String, long).
                stringResult = server.getDeviceUniqueId(firstString, secondString, thirdString, longParam);

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(stringResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 10:
                theCall.releaseInputStream();
                intResult = server.getMetricCountForFreePCM();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeInt(intResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 11:
                theCall.releaseInputStream();
                booleanResult = server.getPcmPlusComplianceState();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(booleanResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 12:
                theCall.releaseInputStream();
                longResult = server.getRemainingGracePeriodLeft();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeLong(longResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 13:
                theCall.releaseInputStream();
                vectorResult = server.getSecondaryDiscoveries();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(vectorResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 14:
                theCall.releaseInputStream();
                intResult = server.getStatus();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeInt(intResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 15:
                theCall.releaseInputStream();
                vectorResult = server.getStatuses();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(vectorResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 16:
                try {
                    in = theCall.getInputStream();
                    firstString = (String)in.readObject();
                    secondString = (String)in.readObject();
                    thirdString = (String)in.readObject();
                    longParam = in.readLong();
                    // Five arguments with a primitive among objects: the long must be read fourth,
                    // after the three strings and before the DevID.
                    devId = (DevID)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                stringResult = server.getSubnetIpAndCheck(firstString, secondString, thirdString, longParam, devId);

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(stringResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 17:
                theCall.releaseInputStream();
                booleanResult = server.isMaximumDevicesReachedForFreePCM();

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(booleanResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 18:
                try {
                    in = theCall.getInputStream();
                    // Same Dbid-then-long prefix as removeSubnet and setSubnetManaged; only the
                    // trailing argument differs, which is a DiscoSubnetInfo here.
                    dbid = (Dbid)in.readObject();
                    longParam = in.readLong();
                    subnetInfo = (DiscoSubnetInfo)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                booleanResult = server.modifySubnet(dbid, longParam, subnetInfo);

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(booleanResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 19:
                try {
                    // Reads directly from getInputStream without storing the stream in a local;
                    // the finally block still releases it, just as when it is held in in.
                    vectorParam = (Vector)theCall.getInputStream().readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                server.reclassifyAsHosts(vectorParam);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 20:
                try {
                    statusCapability = (DiscoveryStatusCapability)theCall.getInputStream().readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                // The removal cases mirror their matching add cases argument for argument; only
                // the server method called differs.
                server.removeDiscoveryStatusCapability(statusCapability);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 21:
                try {
                    capability = (DiscoveryCapability)theCall.getInputStream().readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                server.removeSecondaryDiscoCapability(capability);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 22:
                try {
                    in = theCall.getInputStream();
                    dbid = (Dbid)in.readObject();
                    longParam = in.readLong();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                // The boolean outcome goes back to the caller through writeBoolean after the
                // normal-return header, as in modifySubnet and setSubnetManaged.
                booleanResult = server.removeSubnet(dbid, longParam);

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(booleanResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 23:
                try {
                    capability = (DiscoveryCapability)theCall.getInputStream().readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                server.removeVlanDiscoveryCapability(capability);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 24:
                try {
                    in = theCall.getInputStream();
                    dbid = (Dbid)in.readObject();
                    longParam = in.readLong();
                    booleanParam = in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                booleanResult = server.setSubnetManaged(dbid, longParam, booleanParam);

                try {
                    ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(booleanResult);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 25:
                try {
                    in = theCall.getInputStream();
                    // Accepted as any List; the concrete class is whatever the caller serialized.
                    listParam = (List)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    theCall.releaseInputStream();
                }

                server.updatePortClassification(listParam);

                try {
                    theCall.getResultStream(true);
                    break;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Reached only by a non-negative opnum outside 0 to 25 that carried the correct
            // interface hash, because every branch of the hash chain assigns an index from 0 to
            // 25.
            default:
                throw new UnmarshalException("invalid method number");
        }

    }

    /**
     * Lists the signatures served, in method-index order, so position k of the returned array
     * describes switch case k.
     */
    public Operation[] getOperations() {
        try {
            // Returns a shallow copy, so a caller cannot replace entries in the shared static
            // table; the Operation objects themselves are still shared.
            return operations.clone();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * At the call site T is inferred as RuntimeException, so that method need not declare any
     * checked exception, and the erased cast throws the original Throwable unchanged. The
     * RuntimeException return type lets callers write throw rethrow(...), so the compiler treats
     * that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown; // rethrows any Throwable without wrapping it
    }
}
