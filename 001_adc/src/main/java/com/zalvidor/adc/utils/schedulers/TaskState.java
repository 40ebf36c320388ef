/*
 * States passed to work callbacks; NotQueued means the scheduler was full.
 */
package com.zalvidor.adc.utils.schedulers;

public enum TaskState {
	Normal,
	Timeout,
	NotQueued
}
