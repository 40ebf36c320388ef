package com.zalvidor.adc.cmb.service.broker;

import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Contains information about the current status of various components in the system.
 * This is used to determine the current state of the CMB and to send that state to
 * other components in the system.
 */
public class CmbStateTracker {
    private EnumCmbState cmbState;
    public EnumCmbState GetCmbState() {
        return cmbState;
    }
    private LicenseState licenseState;
    private EnumGatewayStatus gatewayStatus;
    private final BridgeManager bridgeManager;
    /**
     * Every supplier must hold for Inactive to become Active, and any failing one moves Active to
     * RestartRequired. Suppliers read the current fields, so a new requirement needs only an entry
     * here.
     */
    private List<BooleanSupplier> activeRequirements = new ArrayList<BooleanSupplier>();

    public CmbStateTracker(BridgeManager bridgeManager) {
        cmbState = EnumCmbState.Inactive;
        licenseState = LicenseState.Unknown;
        gatewayStatus = EnumGatewayStatus.Inactive;

        this.bridgeManager = bridgeManager;

        this.activeRequirements.add(() -> this.licenseState == LicenseState.Licensed);
        this.activeRequirements.add(() -> this.gatewayStatus == EnumGatewayStatus.Active);
    }

    /**
     * If the state of the CMB can change, notify the bridge manager of this change
     */
    private void CheckCmbState() {
        // The bridge manager is notified only when a transition happens; an update that changes no
        // state is silent.
        switch (cmbState) {
            case Active:
                // Transition to the RestartRequired state when any of the requirements for Active are false
                if (activeRequirements.stream().anyMatch(r -> !r.getAsBoolean())) {
                    cmbState = EnumCmbState.RestartRequired;
                    bridgeManager.HandleCmbStateChange(cmbState);
                }
                break;

            case Inactive:
                // Transition to Active once all activation requirements have been met
                if (activeRequirements.stream().allMatch(r -> r.getAsBoolean())) {
                    cmbState = EnumCmbState.Active;
                    bridgeManager.HandleCmbStateChange(cmbState);
                }
                break;

            // Disabled and RestartRequired are final: later license or gateway updates still store
            // their values but never change the state.
            case Disabled:
            case RestartRequired:
            default:
                // Don't transition out of disabled or restart required state.
                break;

        }
    }

    /**
     * Update what the license state is for the system
     * @param licenseState the current CSACS license state
     */
    public void UpdateLicenseState(LicenseState licenseState) {
        this.licenseState = licenseState;
        CheckCmbState();
    }

    /**
     * Update what the gateway status
     * @param gatewayStatus the current CSACS gateway status
     */
    public void UpdateGatewayStatus(EnumGatewayStatus gatewayStatus) {
        this.gatewayStatus = gatewayStatus;
        CheckCmbState();
    }

    /**
     * Sets the state to disabled. This can only be done when the bridge is intentionally disabled in the config
     */
    public void DisableBridge() {
        // Unconditional: this overrides any current state and notifies again even if the bridge is
        // already Disabled.
        cmbState = EnumCmbState.Disabled;
        bridgeManager.HandleCmbStateChange(cmbState);
    }

}
