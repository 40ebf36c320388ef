package com.zalvidor.adc.cmb.service;

/**
 * <p>
 * Represents the current phase of the registration lifecycle of a service
 * in the system.
 * </p>
 * <ul>
 * <li>NotRegistered:           Service is not registered, or a de-registration is in progress</li>
 * <li>RegistrationPending:     Service registration is in progress</li>
 * <li>Registered:              Service is successfully registered</li>
 * <li>Timeout:                 Service failed to register because the request to cmb timed out</li>
 * <li>ConnectionLost:          Service was in registration phase, timed out on connecting to cmb</li>
 * <li>RegistrationDenied:      Service was denied due to a conflict</li>
 * </ul>
 *
 */
public enum RegistrationState
{
    /**
     * <p>
     * Service is not registered, or a de-registration is in progress.
     * </p>
     */
    NotRegistered,

    /**
     * <p>
     * Service registration is in progress.
     * </p>
     */
    RegistrationPending,

    /**
     * <p>
     * Service is successfully registered, and is operating normally.  Messages
     * can be sent/received normally.
     * </p>
     */
    Registered,

    /**
     * <p>
     * Service failed to register because the request to CMB timed out.
     * </p>
     */
    Timeout,

    /**
     * <p>
     * Service was attempting to register, or was successfully registered,
     * when the connection to CMB was lost.
     * </p>
     */
    ConnectionLost,

    /**
     * <p>
     * A service registration was denied by CMB.  This is typically because
     * the service registration request looks like an existing registered
     * service.
     * </p>
     */
    RegistrationDenied
}
