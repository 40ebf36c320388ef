package com.zalvidor.adc.cmb.service.web.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.web.api.Webapp;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebService;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.SharedEvent;
import com.zalvidor.adc.utils.TUUID;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

/**
 * Base servlet for the web pages. It tracks connected page clients and stays registered on the
 * event bus only while at least one client is connected.
 */
public abstract class BaseWebPageServer extends RemoteServiceServlet implements BaseWebService {
	
	protected final Webapp webapp;

	protected BaseWebPageServer() {
		webapp = Webapp.GetInstance();
	}
	
	/*
	 * When GWT pages load, they create a client instance, which calls the
	 * connectClient() method on the server.  The server should then keep track
	 * of this client and let it know when key events occur.  The client needs
	 * to communicate with the server in order for the server to know that the
	 * client is still alive and needs event updates.
	 */
	protected class BaseClientInfo {
		/**
		 * The ID is fixed when the info is created and is the key in connectedClients.
		 */
		final String clientId = TUUID.newUUID().toString();
		String ipAddr;
		int port;
		String hostname;
		String url;
		
		/**
		 * This is a System.nanoTime() reading, so only differences between readings mean anything.
		 */
		long lastRefresh;
		
		protected BaseClientInfo() {}
	}
	
	/**
	 * Guards connectedClients and the lastRefresh updates made in refresh().
	 */
	final Object dataLock = new Object();
	final Map<String, BaseClientInfo> connectedClients = new HashMap<String, BaseClientInfo>();
	
	private boolean isRegisteredWithEventBus;
	
	/**
	 * Page servlets that have clients; only touched on the web service's scheduler thread.
	 */
	private static int serversWithClients = 0;
	
	protected abstract BaseClientRefreshResults CreateRefreshResultsForClient(BaseClientInfo input);
	
	/**
	 * Dead clients are collected first and removed in a second locked pass, so the map is not
	 * changed while it is being iterated.
	 */
	private void FilterDeadClients() {
		List<String> deadClients = null;
		long now = System.nanoTime();
		
		synchronized (dataLock) {
			for (BaseClientInfo info : connectedClients.values()) {
				// toSeconds truncates, so a client counts as dead only after at least 11 whole
				// seconds without a refresh. For example, 10.9 s becomes 10, which is not above
				// 10.
				if (TimeUnit.NANOSECONDS.toSeconds(now - info.lastRefresh) > 10) {
					if (deadClients == null) {
						deadClients = new LinkedList<String>();
					}
					
					deadClients.add(info.clientId);

					CmbLogger.PrintLn(
							LogLevel.Notice,
							"Client at endpoint [%s]:%s (host: %s) is dead.  Page:  %s  Client ID:  %s",
							info.ipAddr,
							info.port,
							info.hostname,
							info.url,
							info.clientId);
				}
			}
		}
			
		if (deadClients != null) {
			boolean shouldStop = false;
			synchronized (dataLock) {
				for (String key : deadClients) {
					connectedClients.remove(key);
				}
				
				if (connectedClients.isEmpty()) {
					shouldStop = true;
					isRegisteredWithEventBus = false;
				}
			}
			
			// Called outside the lock, once the last client has been removed.
			if (shouldStop) {
				stopLoggingService();
			}
		}
	}
	
	protected BaseConnectResults CreateConnectResults(BaseClientInfo info) {
		return new BaseConnectResults();
	}
	
	protected BaseClientInfo CreateClientInfo() {
		return new BaseClientInfo();
	}
	
	/*
	 * Starts the web server and returns the ID of the client that just connected to the service
	 */
	@Override
	public BaseConnectResults connectClient() {
		CmbLogger.SetServiceForThread(webapp.ControllerService.ServiceAddress());
		HttpServletRequest request = this.getThreadLocalRequest();
		
		BaseClientInfo info = CreateClientInfo();
		CmbLogger.PrintLn(
				LogLevel.Notice,
				"New client connected to web server from remote endpoint:  [%s]:%s  Host:  %s  URL:  %s  Given client ID:  %s",
				request.getRemoteAddr(),
				request.getRemotePort(),
				request.getRemoteHost(),
				request.getRequestURL(),
				info.clientId);
		
		info.ipAddr = request.getRemoteAddr();
		info.port = request.getRemotePort();
		info.hostname = request.getRemoteHost();
		info.url = request.getRequestURL().toString();
		
		BaseConnectResults output = CreateConnectResults(info);
		
		info.lastRefresh = System.nanoTime();
		synchronized (dataLock) {
			connectedClients.put(info.clientId, info);
		}
		
		// Registration happens later in a queued task. The client is put into the map first with a
		// fresh lastRefresh, so the first dead-client check does not drop it.
		startLoggingService();
		
		output.clientId = info.clientId;
		output.microServiceIsStarted = (webapp != null && webapp.ControllerService != null);
		
		return output;
	}
	
	/*
	 * Registers with the event bus and schedules the dead client check, unless already registered
	 */
	public boolean startLoggingService() {
		// The flag becomes true only when the queued task runs. Several connects before that each
		// queue tasks, so the task checks the flag again to register only once.
		if (!isRegisteredWithEventBus) {
			try {
				webapp.scheduler.QueueTask(
						(state, task) -> {
							if (state == TaskState.Normal && !isRegisteredWithEventBus) {
								CmbLogger.PrintLn(
										LogLevel.Debug,
										"New client(s) connected to web server %s.  Initiating message registration",
										this.getClass().getName());
								CmbEventBus.Register(this);
								isRegisteredWithEventBus = true;
								webapp.ControllerService.currentlyCaresAboutLogMessages = ++serversWithClients > 0;
							}
						});
				webapp.scheduler.QueueRepeatingTask(
						TaskPriority.LOW,
						10000,
						this::FilterDeadClientsTask);
			} catch (Exception e) {
				CmbLogger.PrintLocal(LogLevel.Error, "An error occurred trying to queue a task:  %s", Logger.PrintStackTrace(e));
			}
		}
		
		assert(this.webapp != null);
		
		return this.webapp != null;
	}
	
	private void FilterDeadClientsTask(TaskState taskState, Task task) {
		switch (taskState) {
		case Normal:
			FilterDeadClients();
			// Once stopLoggingService() clears the flag, this check cancels itself. The next
			// connect queues a new one.
			if (!isRegisteredWithEventBus) {
				task.Cancel();
			}
			
			break;
		
		default:
			break;
		}
	}

	/*
	 * Stops the service
	 */
	public boolean stopLoggingService() {
		CmbEventBus.Unregister(this);
		isRegisteredWithEventBus = false;
		webapp.ControllerService.currentlyCaresAboutLogMessages = --serversWithClients > 0;
		CmbLogger.PrintLn(LogLevel.Debug, "No more clients connected to the web server %s", this.getClass().getName());
		
		// Always returns false.
		return false;
	}

	@Override
	public BaseClientRefreshResults refresh(String clientId) {
	
		if (this.webapp != null &&
				this.webapp.ControllerService != null) {
			CmbLogger.SetServiceForThread(webapp.ControllerService.ServiceAddress());
		}
		
		// CreateRefreshResultsForClient runs while dataLock is held, so subclass work blocks
		// connects and the dead-client check until it finishes. An unknown or already-pruned ID
		// yields null.
		synchronized (dataLock) {
			if (connectedClients.containsKey(clientId)) {
				BaseClientInfo info = connectedClients.get(clientId);
				
				BaseClientRefreshResults output = CreateRefreshResultsForClient(info);
				
				info.lastRefresh = System.nanoTime();
				
				return output;
			} else {
				return null;
			}
		}
	}
	
   /*
     * EVENTS PAGE CLASS METHODS
     */
    @Override
    public List<SharedEvent> getEvents(int limit, int offset, String sortColumn, boolean ascending) {
    	 // If the query throws, the result stays an empty list.
    	 List<SharedEvent> eventList = new ArrayList<SharedEvent>();
    	try {
        	//Query the DB for the Events
        	eventList = EventsDb.GetInstance().LoadSharedEvent(limit, offset, sortColumn, ascending);
        }
        catch(Exception ex) {
        	CmbLogger.PrintLn(LogLevel.Error, "BaseWebPageServer.getEvents() %s", ex);
        }
    	
    	return eventList;
    
    }

    @Override
    public Integer clearEvents() {
    	// The result is 0 on success and -1 if clearing throws.
    	Integer errorCode = new Integer(0);
    	
    	CmbLogger.PrintLn(LogLevel.Debug, "BaseWebPageServer.clearEvents()");

        try {
        	EventsDb.GetInstance().ClearAllEvents();
        }
        catch(Exception ex) {
        	CmbLogger.PrintLn(LogLevel.Error, "BaseWebPageServer.clearEvents() %s", ex);
        	errorCode = new Integer(-1);
        }
    	
    	return errorCode;
    	
    }
}
