package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.xrt.XrtSystemManager;
import com.zalvidor.adc.cmb.service.xrt.client.XrtTransaction.IXrtTransactionResult;
import com.zalvidor.adc.cmb.service.xrt.client.XrtTransaction.IXrtTransactionResult.ResultContinue;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmConfigApiMessage;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileBlockReq;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileBlockResp;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileXferComplete;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileXferHdr;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileXferReq;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmNnmNak;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.io.OutputStream;

/**
 * A class to facilitate a file download from the XRT
 */
public class XrtFileDownloader {
    
	/**
	 * This is the wait for the file transfer header response.
	 */
	private static final int HEADER_TIMEOUT_MS = 5000;			// milliseconds
	/**
	 * This is the wait for each block response, which is longer than the header wait.
	 */
	private static final int BLOCK_TIMEOUT_MS = 15000;			// milliseconds

	/**
	 * This is the size requested per block; a response carries its own BlockLen.
	 */
	private static final int BLOCK_SIZE = 4096;
	
	/**
	 * Describes the current state of the FileDownloader
	 */
	public enum FileDownloadState {
		/** The downloader constructor has been called but is not yet processing */
		Idle,
		/** The downloader has begun processing, just waiting for the header response */
		WaitingForHeader,
		/** The downloader is processing, though is waiting for one of the data requests */
		TransferingBlocks,
		/** The downloader is done processing, and will not be processing anymore */
		Done,
	};
	
	/**
	 * Describes what may have went wrong with a downloade
	 */
	public enum PointOfFailure {
		/** No failure */
		Unset,
		/** If the failure occouured during the awaiting header stage */
		Header,
		/** If the failure occoured during the transfering blocks state */
		Transfer,
	};
	
	/**
	 * Describes the result of the file download
	 */
	public enum FileDownloadResult {
		/** The file download has not yet finished processing, this is not an error */
		Unset,
		/** The file was fully and successfully downloaded */
		Successful,
		/** The file download was cancled by a call to Stop() before an error occoured */
		Cancelled,
		/** An exception occouured */
		ErrorException,
		/** The downloader timed out and never completed its request */
		ErrorTimeout,
		/** The downloader responded with a N(ack) */
		ErrorNak
	};
	
	private FileDownloadState downloadState = FileDownloadState.Idle;
	private PointOfFailure pointOfFailure = PointOfFailure.Unset;
	private FileDownloadResult downloadResult = FileDownloadResult.Unset;
	
	private IPriorityScheduler scheduler;
	
	private XrtConnection xrtConn = null;
	private int fileType = 0;
	private OutputStream os = null;
	
	private int currentBlockNo = 0;
	private long totalBytesTransferred = 0;
	
	private EnmFileXferHdr 	fileHeader = null;
	private XrtTransaction currentTransaction = null;
	private IXrtFileDownloadResult fileDownloadHandler = null;	
	
	private Exception lastKnownException = null;
	private EnmNnmNak lastKnownNak = null;
	
	private int percentComplete = 0;
	
	/**
	 * Constructor
	 * @param scheduler a valid priority task scheduler
	 * @param xrtConn a valid xrt connection
	 */
	public XrtFileDownloader(IPriorityScheduler scheduler, XrtConnection xrtConn) {
		this.scheduler = scheduler;
		this.xrtConn = xrtConn;
	}
	
	
	/**
	 * Call this to start a file download. If any Start or Stop was previously called,
	 * it will be stopped before processing another. 
	 * @param fileType the file type to download
	 * @param os the outputstream to send data to
	 * @param fileDownloadHandler call HandleFileDownloadStateChange on this instance passing any state changes that occour
	 */
	public void Start(int fileType, OutputStream os, IXrtFileDownloadResult fileDownloadHandler) {
		CmbLogger.PrintLn(LogLevel.Notice,  "XrtFileDownload.Start() :  fileType = " + fileType);
		// Stop() leaves the state at Done, and DoFileTransferStart only queues work from Idle, so
		// the reset to Idle is needed for the new download to begin.
		if (downloadState != FileDownloadState.Idle)
		{
			this.Stop();
			// The new download starts from the first block, with nothing counted yet.
			currentBlockNo = 0;
			totalBytesTransferred = 0;
			percentComplete = 0;
			fileHeader = null;
			SetState(FileDownloadState.Idle);
		}
		
		this.fileType = fileType;
		this.os = os;
		this.fileDownloadHandler = fileDownloadHandler;
		this.DoFileTransferStart();
	}
	
	/**
	 * Stops any previous file transfer in progress.
	 */
	public void Stop()
	{
		// The outstanding request is stopped, so no later answer or timeout reaches the download.
		if (currentTransaction != null)
		{
			currentTransaction.Stop();
		}
		// The completion message is queued before Cancelled is set, and only if a header had been
		// received.
		SendFileTransferCompleted();
		SetState(FileDownloadResult.Cancelled);
	}
	
	private void SetState(FileDownloadState state) {
		this.downloadState = state;
		
		if (fileDownloadHandler != null)
		{
			// The handler is called on every state change, including repeated ones, with the
			// current percentComplete.
			fileDownloadHandler.HandleFileDownloadStateChange(this, state, percentComplete);
		}
	}
	
	/**
	 * Setting any result always ends in the Done state, which notifies the handler.
	 */
	private void SetState(FileDownloadResult result) {
		this.downloadResult = result;
		
		// Every result, Successful and Cancelled included, sets a point of failure. It is Transfer
		// only if the state was TransferingBlocks at that moment, and Header otherwise, even from
		// Idle.
		PointOfFailure pof = PointOfFailure.Header;
		if (downloadState == FileDownloadState.TransferingBlocks)
		{
			pof = PointOfFailure.Transfer;
		}
		
		this.pointOfFailure = pof;
		
		SetState(FileDownloadState.Done);
	}
	
	/**
	 * Checks if there were any exceptions that occoured during processing 
	 * @return the last known thrown exception, or null if no exception occoured
	 */
	public Exception GetLastKnownException()
	{
		return lastKnownException;
	}
	
	/**
	 * If the file download data transfer was NAK'd, this returns the reason
	 * @return the nak response, or null if no Nak was recieved
	 */
	public EnmNnmNak GetLastKnownNak()
	{
		return lastKnownNak;
	}
	
	/**
	 * If the download failed, this function will describe when the failure occoured
	 * @return the point in the download where the failure occoured
	 */
	public PointOfFailure GetPointOfFailure()
	{
		return this.pointOfFailure;
	}

	/**
	 * If the download is done, this describes what the result was
	 * @return the result of the download
	 */
	public FileDownloadResult GetDownloadResult()
	{
		return this.downloadResult;
	}
	
	private void DoFileTransferStart() {

		CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoFileTransferStart()");
		try {
			if (downloadState == FileDownloadState.Idle)
			{
				CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoFileTransferStart() QueueTask");
				scheduler.QueueTask(TaskPriority.NORMAL, 0L, (state, taskObject) -> {
					
					CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoFileTransferStart() RunTask");
					
					// State changes and requests happen inside the scheduler task, not on the
					// thread that called Start.
					SetState(FileDownloadState.WaitingForHeader);
					
					EnmFileXferReq request = new EnmFileXferReq();
					request.FileType = fileType;
					request.XferDirection = EnmFileXferReq.TransferDirection.Download;
					request.SiteId = XrtSystemManager.xrtMuxPathProperties.XrtId;
					request.NetworkId = XrtSystemManager.xrtMuxPathProperties.XrtNetworkId;
					
					XrtTransaction trans = new XrtTransaction(xrtConn, scheduler, new XrtTransactionResultFileDownload() {
						@Override
						public ResultContinue HandleExpectedReceived(XrtTransaction transaction, EchoNetMsg msg) {
							// The base handler records a NAK and ends the download with ErrorNak.
							// A NAK's NNM opcode is not 133, so it falls through here.
							super.HandleExpectedReceived(transaction, msg);
							CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoFileTransferStart() RunTask received responce " + msg.GetOpCode());
							
							// config API message carrying the file transfer header
							if (msg.GetOpCode() == EnmConfigApiMessage.OP_CODE)
							{
								if (((EnmConfigApiMessage)msg).GetNnmOpCode() == EnmFileXferHdr.NNM_OP_CODE)
								{
									fileHeader = (EnmFileXferHdr) msg;
									// An empty file is reported Successful at once, with no block
									// requests and percentComplete left at 0.
									if (fileHeader.FileSize > 0) {
										SetState(FileDownloadState.TransferingBlocks);
										DoNextBlockTransfer();
									}
									else {
										SetState(FileDownloadResult.Successful);
									}
								}
							}
							// Returning Done ends the transaction after this one response,
							// whatever its opcode.
							return ResultContinue.Done;
						}
					});


					currentTransaction = trans;
					trans.Start(request, HEADER_TIMEOUT_MS);
				});
			}
		} catch(Exception e) {
			lastKnownException = e;
			SetState(FileDownloadResult.ErrorException);
		}
	}
	
	private void DoNextBlockTransfer() {
		
		CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoNextBlockTransfer() currentBlockNo = " + currentBlockNo);
		
		try {
			// Once a result has moved the state to Done, through Stop, a timeout, a NAK or an
			// exception, no further block request is queued.
			if (downloadState == FileDownloadState.TransferingBlocks)
			{
				scheduler.QueueTask(TaskPriority.NORMAL, 0L, (state, taskObject) -> {
					
					EnmFileBlockReq request = new EnmFileBlockReq();
					request.FileId = fileHeader.FileId;
					request.BlockNo = currentBlockNo;
					request.BlockSize = BLOCK_SIZE;
					request.SiteId = XrtSystemManager.xrtMuxPathProperties.XrtId;
					request.NetworkId = XrtSystemManager.xrtMuxPathProperties.XrtNetworkId;
					
					XrtTransaction trans = new XrtTransaction(xrtConn, scheduler, new XrtTransactionResultFileDownload() {
						@Override
						public ResultContinue HandleExpectedReceived(XrtTransaction transaction, EchoNetMsg msg) {
							// The base handler runs first so a NAK ends the download before block
							// data is looked at.
							super.HandleExpectedReceived(transaction, msg);
							CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoNextBlockTransfer() Got response to EnmFileBlockReq. Response opcode = " + msg.GetOpCode());
							
							// config API message carrying a file block response
							if (msg.GetOpCode() == EnmConfigApiMessage.OP_CODE)
							{
								if (((EnmConfigApiMessage)msg).GetNnmOpCode() == EnmFileBlockResp.NNM_OP_CODE)
								{
									EnmFileBlockResp response = (EnmFileBlockResp) msg;
									CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoNextBlockTransfer() Got response to EnmFileBlockReq => EnmFileBlockResp = " + response);
									if (response.BlockLen > 0)
									{
										try {
											os.write(response.Block, 0, response.BlockLen);
											
											// The count uses the bytes actually returned, which
											// may be fewer than BLOCK_SIZE, so completion is
											// judged by the header's FileSize.
											totalBytesTransferred += response.BlockLen;
											// This cannot divide by zero, because blocks are only
											// requested after a header with FileSize > 0. The
											// product uses long arithmetic, e.g. 4096 of 10000
											// bytes gives 409600 / 10000 = 40.
											percentComplete = (int)(100 * totalBytesTransferred / fileHeader.FileSize);
											
											if (totalBytesTransferred == fileHeader.FileSize)
											{
												CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoNextBlockTransfer() done");
												// Flushing before reporting success means the
												// handler sees all data written to the stream.
												os.flush();
												SetState(FileDownloadResult.Successful);
												SendFileTransferCompleted();
											}
											else
											{
												// The state is re-announced after each block so the
												// handler receives the updated percentComplete even
												// though the state has not changed.
												SetState(FileDownloadState.TransferingBlocks);
												
												// BlockNo is a block index starting at 0, not a byte
												// offset.
												currentBlockNo += 1;
												DoNextBlockTransfer();
											}
										}
										catch (Exception e)
										{
											lastKnownException = e;
											SetState(FileDownloadResult.ErrorException);
										}
									}
									else {
										CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownloader.DoNextBlockTransfer.HandleExpectedRecieved: EnmFileBlockResp BlockLen = 0");
										// An empty block brings the file no further, so the download ends.
										SetState(FileDownloadResult.ErrorException);
									}
								}
							}
							return ResultContinue.Done;
						}
					});
					
					CmbLogger.PrintLn(LogLevel.Notice, "XrtFileDownload.DoNextBlockTransfer() Sending EnmFileBlockReq = " + request);
					currentTransaction = trans;
					trans.Start(request, BLOCK_TIMEOUT_MS);
				});
			}
		} catch(Exception e) {
			lastKnownException = e;
			SetState(FileDownloadResult.ErrorException);
		}
	}
	
	private void SendFileTransferCompleted() {
		try {
			
			// The field is copied into a local so the queued task sends the header that existed
			// when it was queued, as a lambda can only capture an effectively final local. With no
			// header yet received, no completion message is sent.
			EnmFileXferHdr headerCopy = fileHeader;
			if (headerCopy != null)
			{
				scheduler.QueueTask(TaskPriority.NORMAL, 0L, (state, taskObject) -> {
					
					EnmFileXferComplete fileTransferCompleted = new EnmFileXferComplete();
					fileTransferCompleted.FileId = headerCopy.FileId;
					fileTransferCompleted.Result = EnmFileXferComplete.ResultEnum.Sucess;
					fileTransferCompleted.SiteId = XrtSystemManager.xrtMuxPathProperties.XrtId;
					fileTransferCompleted.NetworkId = XrtSystemManager.xrtMuxPathProperties.XrtNetworkId;
					
					xrtConn.Send(fileTransferCompleted);
				});
			}
		}
		catch(Exception e)
		{
			CmbLogger.PrintLn(LogLevel.Error, "XrtFileDownloader.SendFileTransferCompleted()", e);
		}
	}
	
	
	/**
	 * Implement this interface to retrieve the result of the down operation
	 */
	public interface IXrtFileDownloadResult {
		/**
		 * Transfer progress/result
		 * @param fileDownloader the instance of XrtFileDownloader that called HandleFileDownloadStateChange
		 * @param state the new state of the file downloender
		 * @param percentComplete a number between 0 - 100 inclusize to indicate how much progress has been made
		 */
		void HandleFileDownloadStateChange(XrtFileDownloader fileDownloader, FileDownloadState state, int percentComplete);
	}


	/**
	 * This is the shared handling for both the header and the block transactions: error, timeout
	 * and NAK each end the download.
	 */
	private abstract class XrtTransactionResultFileDownload implements IXrtTransactionResult
	{
		@Override
		public void HandleError(XrtTransaction transaction, Exception e) {
			SetState(FileDownloadResult.ErrorException);
		}
		
		@Override
		public void HandleTimeout(XrtTransaction transaction) {
			SetState(FileDownloadResult.ErrorTimeout);
		}
		
		@Override
		public ResultContinue HandleExpectedReceived(XrtTransaction transaction, EchoNetMsg msg) {
			// config API message carrying a NAK
			if (msg.GetOpCode() == EnmConfigApiMessage.OP_CODE)
			{
				if (((EnmConfigApiMessage)msg).GetNnmOpCode() == EnmNnmNak.NNM_OP_CODE)
				{
					lastKnownNak = (EnmNnmNak)msg;
					SetState(FileDownloadResult.ErrorNak);
				}
			}
			
			return ResultContinue.Done;
		}
	}
}
