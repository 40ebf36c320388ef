/*
 * Value holder for one system's id, type and gateway status. equals and hashCode use the same
 * three fields, so equal entries give equal hashes and work as map keys or set members.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

public class VrcSystemEntry {

    public int Id;
    public VrcSystemTypes Type;
    public VrcGatewayOperationStatuses Status;

    /*
     * Overrides
     */

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcSystemEntry) {
            VrcSystemEntry vse = (VrcSystemEntry)obj;
            boolean ret = true;
            ret &= vse.Id == this.Id;
            // Enum fields are compared by reference, which for enum constants matches equals and
            // also treats two nulls as equal.
            ret &= vse.Type == this.Type;
            ret &= vse.Status == this.Status;
            return ret;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(Id, Type, Status);
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(getClass().getSimpleName());
        ret.append(" | Id: ");
        ret.append(Id);
        ret.append(" | Type: ");
        ret.append(Type);
        ret.append(" | Status: ");
        ret.append(Status);
        return ret.toString();
    }

}
