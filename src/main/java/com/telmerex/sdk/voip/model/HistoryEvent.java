/*
 * Wraps the SIP engine's call-history entry in plain fields: number, media type, direction,
 * connected flag and start and end times. init copies those values from the engine event and keeps
 * a reference to it, so delete can later remove the same entry through the engine's history
 * service.
 */
package com.telmerex.sdk.voip.model;

import com.telmerex.sdk.voip.MediaType;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.services.INgnHistoryService;

public class HistoryEvent{

	private boolean connected; // 是否接通
	private long endTime; // 结束时间
	/**
	 * Set only by init; it is the entry that delete removes.
	 */
	private NgnHistoryEvent event;
	private boolean isOutgoing; // 是否是拨打
	private MediaType mediaType;
	private String number; // 号码
	private long startTime; // 开始时间

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isOutgoing() {
		return isOutgoing;
	}

	public void setOutgoing(boolean isOutgoing) {
		this.isOutgoing = isOutgoing;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void init(NgnHistoryEvent event) {
		// The number is derived from the remote party value by the engine's helper rather than
		// copied from it directly.
		setNumber(NgnHistoryEvent.getPhoneFromRemote(event.getRemoteParty()));
		if (event.getMediaType() == NgnMediaType.Audio) {
			setMediaType(MediaType.audio);
		} else if (event.getMediaType() == NgnMediaType.AudioVideo) {
			setMediaType(MediaType.video);
		} else {
			setMediaType(MediaType.none);
		}
		setOutgoing(event.getInout() == NgnHistoryEvent.StatusType.Outgoing);
		// Any status other than Missed, including outgoing calls that were never answered, counts
		// as connected.
		setConnected(event.getStatus() == NgnHistoryEvent.StatusType.Missed ? false : true);
		setStartTime(event.getStartTime());
		setEndTime(event.getEndTime());
		this.event = event;
	}

	/**
	 * Does nothing if init was never called. The setters do not change the wrapped event, so
	 * delete always removes the engine's original entry.
	 */
	public void delete() {
		if (event != null) {
			INgnHistoryService historyService = NgnEngine.getInstance().getHistoryService();
			historyService.deleteEvent(event);
		}
	}

}
