/*
 * Stores a set of service flags packed into one int, with one bit per Services constant. Set,
 * Unset, IsSet and NotSet each mask the stored int with that constant's bit, so flags combine in
 * any order. equals and hashCode use only the raw int, and toString lists the names of the bits
 * that are set.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.Arrays;
import java.util.stream.Collectors;

public class VrcRxServiceRegistration {

    /**
     * Each value is a distinct power of two, so each constant has its own bit. For example, Voice
     * and Phone together give 1|4 = 5.
     */
    public enum Services {
        Voice            (1),
        RadioCommand     (2),
        Phone            (4),
        Recording        (8);

        private int value;

        private Services(int val) {
            this.value = val;
        }
    }

    private int services;

    /*
     * Constructors
     */

    public VrcRxServiceRegistration() {
        // Do nothing
    }

    /**
     * The int is taken as is, so bits that no constant names still count in equals and hashCode
     * but are not listed by toString.
     */
    public VrcRxServiceRegistration(int services) {
        this.services = services;
    }

    /*
     * Preparation functions
     */

    public int Get() {
        return services;
    }

    public void Set(Services service) {
        services |= service.value;
    }

    public void Unset(Services service) {
        // Clearing a bit that is not set changes nothing: 5 with Unset(RadioCommand) stays 5,
        // while Unset(Voice) gives 4.
        services &= ~service.value;
    }

    public boolean IsSet(Services service) {
        return (services & service.value) != 0;
    }

    public boolean NotSet(Services service) {
        return (services & service.value) == 0;
    }

    /*
     * Overrides
     */

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcRxServiceRegistration) {
            VrcRxServiceRegistration vrsr = (VrcRxServiceRegistration)obj;
            return vrsr.services == services;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return services;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(getClass().getSimpleName());
        ret.append(" | Services: ");
        ret.append(services);
        ret.append(" (");
        // Keeps the constants whose bit is present, in declaration order, so a value of 5 prints
        // as [Voice, Phone].
        ret.append(Arrays.stream(Services.values()).filter(services -> IsSet(services)).collect(Collectors.toList()));
        ret.append(")");
        return ret.toString();
    }

}
