package com.zalvidor.adc.cmb.service.web.shared.enums;

/**
 * Stage of a unit-record migration as the SacMigration page shows it.
 */
public enum MigrationState
{
    Unknown,
    Idle,
    Waiting_For_Header,
    Transferring_Blocks,
    Converting_File,
    Done
}
