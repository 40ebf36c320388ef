package com.zalvidor.adc.cmb.service.logging.livelogging.gui;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

import java.util.Collection;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;

/**
 * Helper methods for log level colors and log level buttons
 */
public abstract class Helper {
	/**
	 * Returns the color associated with a log level
	 * 
	 * @param logLevel
	 *            The log level desired.
	 * @return String representing the hex color code: #RRGGBB.
	 */
	static public String LogLevelToColor(LogLevel logLevel) {

		String color; // Will be set based off of the logLevel

		switch (logLevel) {
			case Trace:
				color = "#E0E0E0";
				break;

			case Debug:
				color = "#808080";
				break;

			case Info:
				color = "#000000";
				break;

			case Notice:
				color = "#0000FF";
				break;

			case Warning:
				color = "#FFFF00";
				break;

			case Error:
				color = "#FF4040";
				break;

			case Fatal:
				color = "#FF00FF";
				break;

			case Off:
				color = "#FFFFFF";
				break;

			default:
				color = "#000000";
				break;
		}
		return color; // color hex code representing log level
	}

	/**
	 * Sets the opacity associated with the log level for each button in the logLevelButtonList. If the loggingIsOn bool is
	 * false then all of the buttons will be set to .25 opacity. Otherwise, will set the opacity based off comparing the
	 * desiredLevel with the logButton's log level.
	 * 
	 * @param desiredLevel
	 *            The log level desired.
	 * @param loggingIsOn
	 *            Is the logging being requested actually turned on
	 * @param logLevelButtonList
	 *            List of the log level buttons to set.
	 */
	static public void SetLogLevelButtonOpacity(LogLevel desiredLevel, boolean loggingIsOn,
		Collection<Button> logLevelButtonList) {
		for (Button b : logLevelButtonList) {
			LogLevel btnLogLevel = (LogLevel) b.getUserData();
			if ((btnLogLevel.ordinal() >= desiredLevel.ordinal()) && loggingIsOn) {
				b.setStyle("-fx-opacity: 1; -fx-base: " + LogLevelToColor(btnLogLevel) + ";");
			} else {
				b.setStyle("-fx-opacity: .25; -fx-base: " + LogLevelToColor(btnLogLevel) + ";");
			}
		}
	}

	/**
	 * Dynamically creates a button associated with each log type and add it to the logLevelBtnBar UI element.
	 * 
	 * @param logLevelBtnBar
	 *            The group of buttons to hold the log level buttons created. This parameter will be modified to add all
	 *            created log buttons.
	 * @param logLevelButtonList
	 *            List of buttons to be modified. This parameter will be modified to include all created log buttons.
	 * @param actionEventEventHandler
	 *            The Event handler to handle when a button is pressed.
	 */
	static public void CreateLogButtons(ButtonBar logLevelBtnBar, Collection<Button> logLevelButtonList,
		EventHandler<ActionEvent> actionEventEventHandler ) {
		// create a button for each log level
		for (LogLevel logLevel : LogLevel.values()) {

			// dont create a button for MaxValue because it does not represent a real log level.
			if (logLevel != LogLevel.MaxValue) {
				Button btn = new Button(logLevel.toString());
				btn.setStyle("-fx-base: " + LogLevelToColor(logLevel) + ";");
				btn.setUserData(logLevel); // associates the log level with the button
				logLevelBtnBar.getButtons().add(btn);
				logLevelButtonList.add(btn);
				btn.setOnAction(actionEventEventHandler);
			}
		}
	}

}
