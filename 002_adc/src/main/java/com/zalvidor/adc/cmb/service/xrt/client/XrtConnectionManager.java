/*
 * Keeps one connection to the XRT and drives its login. Connect creates an XrtConnection under
 * connLocker and registers both this object and the outer watcher on it. The Connected callback
 * then starts a chain of request/response transactions: client registration, an encrypted answer
 * to the registration challenge, and, when the XRT asks for it, user authentication. The watcher
 * hears the outcome through AuthSuccess or AuthFail, and a failed user login is retried every 5
 * seconds while the client stays registered. The other public methods send mux-path,
 * record-registration, call and file-download requests over whatever connection is current.
 */
package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.xrt.CmbMuxPathProperties;
import com.zalvidor.adc.cmb.service.xrt.XrtSystemManager;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.cmb.service.xrt.client.messages.IXrtConnMgrWatcher;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbMuxPathRegistrationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbPresenceStreamStartRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmCmbRecordRegistrationChangeRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.EnmHeartbeatResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationChallenge;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationChallengeAnswer;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmRegistrationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationChallenge;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationChallengeAnswerUtf8;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth.EnmUserAuthenticationResponse;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbClientInitiatedCallRequest;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.EnmCmbXrtInitiatedCallResponse;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class XrtConnectionManager implements IXrtConnWatcher
{
	/**
	 * The live connection, or null before Connect and after Disconnected; Connect, Disconnect,
	 * Disconnected and the send methods change or use it while holding connLocker.
	 */
	protected XrtConnection conn = null;
	private long ClientId;
	/**
	 * Used three ways: element 3 feeds the one-byte xor value, the whole array keys EchoTea for
	 * the registration answer, and EchoUserSecurity uses it for the credentials. CalculateXorVal
	 * needs at least four elements.
	 */
	private int[]EncryptionKey;
	private int ClientType;
	private String username;
	private String password;
	private Object connLocker = new Object();
	private IXrtConnMgrWatcher watcher = null;
	private IPriorityScheduler scheduler;
	private final UUID   serviceAddress;
	/**
	 * 10000 ms. Only private-call requests pass this timeout; other transactions use
	 * XrtTransaction's own default.
	 */
	int PRIVATE_CALL_REQUEST_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);
	/**
	 * Shared base for every login step: a timeout or error at any step closes the connection, so
	 * each step only supplies HandleExpectedReceived.
	 */
	abstract class AuthXrtTransactionResult implements XrtTransaction.IXrtTransactionResult

	{
        @Override
        public void HandleTimeout( XrtTransaction sender )
        {
        	CmbLogger.PrintLn(LogLevel.Warning, "AuthXrtTransactionResult: Timeout for " + sender.GetSent() );
        	Disconnect();
        }

        @Override
		public void HandleError( XrtTransaction sender, Exception e )
		{
               		CmbLogger.PrintLn(LogLevel.Error, "AuthXrtTransactionResult: Error for " + sender.GetSent() + ": " + e.toString() );
                        Disconnect();
		}
	}

	/**
	 * Only stores the settings; nothing is sent until Connect is called and the connection reports
	 * Connected.
	 */
	public XrtConnectionManager( long clientId, int[] encryptionKey, int clientType, String username, String password, IXrtConnMgrWatcher watcher, IPriorityScheduler scheduler, UUID serviceAddress)
	{
		this.ClientId = clientId;
		this.EncryptionKey = encryptionKey;
		this.ClientType = clientType;
		this.username = username;
		this.password = password;
		this.watcher = watcher;
		this.scheduler = scheduler;
		this.serviceAddress = serviceAddress;
	}
	public void Connect( InetAddress ip, int port )
	{
		try
		{
			synchronized( connLocker )
			{
				// Keeps at most one connection per manager; a later Connect only builds a new one
				// after Disconnected or ConnectionFailed has set conn back to null.
				if( conn != null )
				{
					CmbLogger.PrintLn(LogLevel.Debug, "XrtConnectionMan.Connect returning conn NOT NULL %s" , CmbLogger.PrintStackTrace());
					return;
				}
				
				StringBuilder sb = new StringBuilder();
				sb.append("Connecting to the XRT: ClientId = ").append(Long.toHexString(this.ClientId)).append(" xrtEncryptionKey = {");
				
				// secrets are masked in the log
				sb.append("****");
				
				sb.append("} ").append(" XRT_CLIENT_TYPE = ").append(1)
				.append(" xrtUsername = ").append(this.username).append(" xrtPassword = ").append("****");
				CmbLogger.PrintLn(LogLevel.Info, sb.toString());
				// Both watchers are registered before conn.Connect(), so the Connected callback
				// reaches this object, which starts authentication, and the outer watcher.
				conn = new XrtConnection( CalculateXorVal(ClientId, EncryptionKey), ip, port, serviceAddress, scheduler );
				conn.Watch( this );
				conn.Watch( watcher );
				conn.Connect();
			}
		}
                
		catch(Exception ex)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtConnectionManager.Connnect Error:  %s", Logger.PrintStackTrace(ex) );
			Disconnect();
		}
	}

	/**
	 * Java applies & before ^, and the byte cast keeps only the low 8 bits. Example: clientId
	 * 0x1234AB with key[3] = 0x0F gives 0xAB ^ 0x0F = 0xA4.
	 */
	private byte CalculateXorVal(long clientId, int[] clientEncryptionKey)
	{
		return (byte)(clientId & 0xFF ^ clientEncryptionKey[3]);
	}

	/**
	 * Does not clear conn itself; that happens in Disconnected once the connection reports it, so
	 * a Connect issued before then returns early.
	 */
	public void Disconnect()
	{
		synchronized( connLocker )
		{
			if( conn != null )
			{
				conn.Disconnect();
			}
		}
	}
	
	/**
	 * Answers only heartbeat requests; other opcodes are left to the outer watcher, which receives
	 * the same messages. A failure while replying closes the connection.
	 */
	@Override 
	public void ReceiveNetMsg( XrtConnection sender, Collection<EchoNetMsg> messageList )
	{
		try
		{
			for(EchoNetMsg msg : messageList)
			{
				if(msg.GetOpCode() == EchoNetMsg.OP_CODE_ENM_HEARTBEAT_REQUEST)
                {
                	// Goes through SendMsgNow, which can throw IOException into the catch below,
                	// whereas SendMsg does not throw.
                	HandleHeartbeatRequest();
                }
			}
		}
		catch( Exception e )
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtConnnectionManager.ReceiveNetMsg: " + e.toString() );
			Disconnect();
		}
	}
	
	private void HandleHeartbeatRequest() throws IOException
	{
		SendHeartbeatResponse();
	}
	private void SendHeartbeatResponse() throws IOException
	{
		EnmHeartbeatResponse response = new EnmHeartbeatResponse();
		SendMsgNow( response );
	}

	/**
	 * Authentication is queued on the scheduler with zero delay instead of running inside the
	 * connection callback. Only a failure to queue is caught here; the connection then stays open
	 * but unauthenticated.
	 */
	@Override 
	public void Connected()
	{
		try
		{
		scheduler.QueueTask( TaskPriority.NORMAL, 0, (TaskState state , Task taskObject) ->
		{
			StartAuthentication();
		});
		}
		catch( Exception e )
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtConnectionManager.Connected: " + e.toString() );
		}
	}
	/**
	 * Unwatching both listeners stops a dead connection from delivering further callbacks, and
	 * setting conn to null lets the next Connect build a fresh one.
	 */
	@Override 
	public void Disconnected()
	{
		synchronized( connLocker )
		{
			if( conn != null )
			{
				conn.UnWatch( this );
				conn.UnWatch( watcher );
				conn = null;
			}
		}
	}
	@Override 
	public void ConnectionFailed()
	{
		Disconnected();
	}


	/**
	 * Like SendMsg, drops the message without error when there is no connection.
	 */
	private void SendMsgNow( EchoNetMsg m ) throws IOException
	{
		synchronized( connLocker )
		{
			if( conn != null )
			{
				conn.SendMsgNow( m );
			}
		}
	}
	
	public void SendMsg( EchoNetMsg m )
	{
		synchronized( connLocker )
		{
			if( conn != null )
			{
				conn.Send( m );
			}
		}
	}

	/**
	 * First link of the login chain; each step's handler starts the next step.
	 */
	protected void StartAuthentication() throws IOException
	{
		SendClientRegRequest();
	}


	/**
	 * Step 1: the reply is cast to EnmRegistrationChallenge, so any other message type throws
	 * ClassCastException out of the handler.
	 */
	private void SendClientRegRequest() throws IOException
	{
		EnmRegistrationRequest request = new EnmRegistrationRequest();
		request.clientID = ClientId;
		request.clientType = ClientType;

		StartXrtTransaction( request, new AuthXrtTransactionResult() {
			@Override public XrtTransaction.IXrtTransactionResult.ResultContinue HandleExpectedReceived( XrtTransaction sender, EchoNetMsg e )
			{
				try
				{
					EnmRegistrationChallenge challenge = (EnmRegistrationChallenge)e;
					SendRegChallengeAnswer( challenge.challengeCode );
				}
				catch( IOException ex )
				{
					Disconnect();
					CmbLogger.PrintLn(LogLevel.Error, "XrtConnectionManager.SendCLientReqRequest: " + ex.toString() );
				}

				return XrtTransaction.IXrtTransactionResult.ResultContinue.Done;
			}
		} );
	}
	/**
	 * Step 2: the answer is the challenge code encrypted with EncryptionKey.
	 */
	private void SendRegChallengeAnswer( long challengecode ) throws IOException
	{
		EnmRegistrationChallengeAnswer answer = new EnmRegistrationChallengeAnswer();
		answer.clientID = ClientId;
		answer.challengeCodeResult = BuildChallengeCodeResult(challengecode);

		StartXrtTransaction( answer, new AuthXrtTransactionResult() {
			@Override public XrtTransaction.IXrtTransactionResult.ResultContinue HandleExpectedReceived( XrtTransaction sender, EchoNetMsg e )
			{
				EnmRegistrationResponse response = (EnmRegistrationResponse)e;
				// Status 2 needs a user login next, 0 finishes the login, and any other value
				// reports failure and closes the connection.
				if(response.status == 2) //NEED AUTHENTICATION
				{
					// Must come before SendUserAuthRequest, which returns at once unless the
					// client flag is set.
					conn.SetIsClientAuthenticated(true);
					SendUserAuthRequest();
				}
				else if(response.status == 0) //AUTHENTICATED
				{
					conn.SetIsClientAuthenticated(true);
					RaiseAuthSuccess();
				}
				else //NOT AUTHORIZED
				{
					CmbLogger.PrintLn(LogLevel.Warning, "XrtConnectionManager.HandleExpectedReceived for SendRegChallengeAnswer failed. Client registration was refused,");
                    RaiseAuthFail();
					Disconnect();
				}
				return XrtTransaction.IXrtTransactionResult.ResultContinue.Done;
			}
		} );
	}
	/**
	 * The challenge is written as an unsigned 64-bit value by BeByteShift, the bytes are encrypted
	 * with EchoTea keyed by EncryptionKey, and the first 64-bit value of the ciphertext is read
	 * back the same way.
	 */
	private long BuildChallengeCodeResult( long challengecode ) throws IOException
	{
		long response = 0;
		EchoTea t = new EchoTea();
		t.KEY = EncryptionKey;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		BeByteShift.PutUint64(challengecode, os);

		ByteArrayInputStream ios = new ByteArrayInputStream(t.Encrypt(os.toByteArray()));
		response = BeByteShift.GetUint64(ios);

		return response;
	}
	/**
	 * The guard skips the request when there is no connection, the client is not registered yet,
	 * or the user is already logged in, so a 5-second retry that fires after a later success or a
	 * disconnect does nothing.
	 */
	protected void SendUserAuthRequest()
	{
		if(conn == null || !(conn.GetIsClientAuthenticated()) || conn.GetIsUserAuthenticated())
			return;

		EnmUserAuthenticationRequest request = new EnmUserAuthenticationRequest();
		request.clientID = ClientId;

		StartXrtTransaction( request, new AuthXrtTransactionResult() {
			@Override public XrtTransaction.IXrtTransactionResult.ResultContinue HandleExpectedReceived( XrtTransaction sender, EchoNetMsg e )
			{
				EnmUserAuthenticationChallenge request = (EnmUserAuthenticationChallenge)e;
				SendUserAuthChallengeAnswer(request.challengeCode);
				return XrtTransaction.IXrtTransactionResult.ResultContinue.Done;
			}
		} );
	}
	/**
	 * Step 4: username and password are each encoded with EncryptionKey and this challenge code,
	 * so each challenge yields different strings.
	 */
	private void SendUserAuthChallengeAnswer( long challengecode )
	{
		EnmUserAuthenticationChallengeAnswerUtf8 answer = new EnmUserAuthenticationChallengeAnswerUtf8();
		answer.clientID = ClientId;
		answer.EncryptedClientUsername = BuildUserAuthChallengeAnswer(challengecode, username);
		answer.EncryptedClientPassword = BuildUserAuthChallengeAnswer(challengecode, password);

		StartXrtTransaction( answer, new AuthXrtTransactionResult() {
			@Override public XrtTransaction.IXrtTransactionResult.ResultContinue HandleExpectedReceived( XrtTransaction sender, EchoNetMsg e )
			{
				EnmUserAuthenticationResponse response = (EnmUserAuthenticationResponse)e;
				// Status 0 marks the user as authenticated. Statuses 1, 2 and 3 each call
				// RaiseAuthFail, which queues another attempt because the client flag is already
				// set.
				if(response.status == 0) //AUTHENTICATED
				{
					conn.SetIsUserAuthenticated(true);
					RaiseAuthSuccess();
					CmbLogger.PrintLn(LogLevel.Notice, "XrtConnectionManager.HandleExpectedReceived CLIENT CONNECTED AND Authenticated" );
				}
				else if (response.status == 2)
                {
                    CmbLogger.PrintLn(LogLevel.Notice, "XrtConnectionManager.SendUserAuthChallengeAnswer: Wrong Password" );
                    RaiseAuthFail();
                }
				else if (response.status == 1)
                {
                    CmbLogger.PrintLn(LogLevel.Notice, "XrtConnectionManager.SendUserAuthChallengeAnswer: Client Not Found" );
                    RaiseAuthFail();
                }
				else if (response.status == 3)
                {
                    CmbLogger.PrintLn(LogLevel.Notice, "XrtConnectionManager.SendUserAuthChallengeAnswer: Bad Auth Answer" );
                    RaiseAuthFail();
                }

				return XrtTransaction.IXrtTransactionResult.ResultContinue.Done;
			}


		} );
	}
    /**
     * The same key and challenge code encode both the username and the password.
     */
    private String BuildUserAuthChallengeAnswer( long challengecode, String authString )
    {
        return EchoUserSecurity.XOREncryptUserId(EncryptionKey, challengecode, authString);
    }

	/**
	 * Needs a live connection, because conn is dereferenced directly. The XRT is told the
	 * connection's near IP plus the caller's audio listen port, and the reply goes to the caller's
	 * handler.
	 */
	public void RequestMuxPathFromXrt(CmbMuxPathProperties cmbMuxPathProperties, XrtTransaction.IXrtTransactionResult xrtTransactionResult)
	{
		EnmCmbMuxPathRegistrationRequest request = new EnmCmbMuxPathRegistrationRequest();
		request.ClientAudioListenIpAddress = conn.NearIp;
		request.ClientAudioListenPort = cmbMuxPathProperties.AudioListenPort;

		XrtTransaction trans = new XrtTransaction(conn,  scheduler, xrtTransactionResult);
		trans.Start(request);
	}

    /**
     * Sent without a transaction, so no reply is awaited, and it is dropped when there is no
     * connection.
     */
    public void SendPresenceStreamStartReq()
    {
    	EnmCmbPresenceStreamStartRequest request = new EnmCmbPresenceStreamStartRequest(); 
		SendMsg( request );
    }

	/**
	 * The reply, timeout or error is reported only to the caller's handler and does not close the
	 * connection.
	 */
	public void SendRecordRegistrationChangeRequest(UnitRecordType recType, int recId, UnitRegAction regAction, XrtTransaction.IXrtTransactionResult xrtTransactionResult)
	{
		EnmCmbRecordRegistrationChangeRequest request = new EnmCmbRecordRegistrationChangeRequest(recType, recId, regAction);

		XrtTransaction trans = new XrtTransaction(conn, scheduler, xrtTransactionResult);
		trans.Start(request);
	}

	/**
	 * When the call type maps to Undefined, nothing is sent and the caller's handler is never
	 * invoked.
	 */
	public void SendClientInitCallRequest(EnumCallType enumCallType, int srcId, int tgtId, FlagsCallAttributes callAttributes, XrtTransaction.IXrtTransactionResult xrtTransactionResult)
	{
		EnmCmbClientInitiatedCallRequest callRequest = new EnmCmbClientInitiatedCallRequest();

		callRequest.srcID 	  = srcId;
		callRequest.tgtID 	  = tgtId;
		callRequest.callType  = XrtSystemManager.CmbCallTypeToCpCallType(enumCallType, callAttributes);
        if (callRequest.callType == CallRequestType.Undefined)
        {
        	CmbLogger.PrintLn(LogLevel.Error, "XrtConnectionManager.SendClientInitCallRequest: NOT SENDING EnmCmbClientInitiatedCallRequest CallRequestType.Undefined enumCallType = " + enumCallType);
        }
        else
        {
            XrtTransaction trans = new XrtTransaction(conn, scheduler, xrtTransactionResult);

            if (callRequest.callType == CallRequestType.PrivateCall)
            {
                // Private calls get the longer 10-second wait; every other type uses the default.
                trans.Start(callRequest, PRIVATE_CALL_REQUEST_TIMEOUT_MS);
            }
            else
            {
                trans.Start(callRequest);
            }
        }
	}

	/**
	 * Narrowing to int keeps only the low 32 bits, so 0x100000005L becomes 5. Status is always 0
	 * and default call attributes are used for the type mapping.
	 */
	public void SendXrtInitCallResponse(EnumCallType enumCallType, long srcId, long tgtId)
	{
		EnmCmbXrtInitiatedCallResponse response = new EnmCmbXrtInitiatedCallResponse();
		response.CallType = XrtSystemManager.CmbCallTypeToCpCallType(enumCallType, new  FlagsCallAttributes());
		response.SrcID = (int)srcId;
		response.GroupID = (int)tgtId;
		response.status = 0 ;

		SendMsg(response);
	}

	/**
	 * Each call makes its own XrtFileDownloader on the current connection, and results come only
	 * through the supplied result callback.
	 */
	public void DownloadFile(int fileType, OutputStream os, XrtFileDownloader.IXrtFileDownloadResult result)
	{
		CmbLogger.PrintLn(LogLevel.Notice, "XrtConnectionManager.DownloadFile:  fileType = " + fileType);
		XrtFileDownloader downloader = new XrtFileDownloader( scheduler, conn );
		downloader.Start(fileType, os, result);
	}
	
	protected void RaiseAuthSuccess()
	{
		if( watcher != null )
		{
			watcher.AuthSuccess();
		}
	}
	/**
	 * Takes a snapshot of conn under the lock and schedules outside it. A retry is queued only
	 * once the client is registered, so each failed user login queues another attempt 5 seconds
	 * later until one succeeds or the connection goes away.
	 */
	protected void RaiseAuthFail()
	{
		if( watcher != null )
			watcher.AuthFail();
		XrtConnection c;
		synchronized( connLocker )
		{
			c = conn;
		}
		if( c != null && c.GetIsClientAuthenticated() )
		{
            // retry user authentication after 5 seconds
            try
            {
                scheduler.QueueTask( TaskPriority.NORMAL,  5000, (TaskState state , Task taskObject) ->
                {
                    SendUserAuthRequest();
                });
            }
            catch(Exception e)
            {
                // If queueing fails, no retry is scheduled and the error is only printed.
                e.printStackTrace();
            }
		}
	}
	/**
	 * Binds the transaction to the current conn value, which is read without connLocker.
	 */
	protected void StartXrtTransaction( EchoNetMsg msg, XrtTransaction.IXrtTransactionResult transactionResult )
	{
		new XrtTransaction( conn, scheduler, transactionResult ).Start( msg );
	}


}
