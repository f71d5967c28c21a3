/*
 * Callbacks reporting contact backup and recovery: success or failure keyed by an int id, and
 * progress as current out of all.
 */
package com.unicom.wocloud.event;

public interface BackupContactListner {
	public void backupContaactSuccess(int id);

	public void backupContaactFailed(int id);
	
	public void recoveryContaactSuccess(int id);

	public void recoveryContaactFailed(int id);
	
	public void backupContaactProgress(int current,int all);
	
	public void recoveryContaactProgress(int current,int all);
}
