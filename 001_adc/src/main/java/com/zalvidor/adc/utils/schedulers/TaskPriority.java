/*
 * Priority levels; the scheduler checks them in declared order, HIGH first.
 */
package com.zalvidor.adc.utils.schedulers;

public enum TaskPriority {
	HIGH,
	NORMAL,
	LOW
}
