/*
 * Reads the add-friend reply's data field as a numeric code. It maps that code to a GroupJoinError
 * ordinal and a localized message from the app's resources.
 */
package com.unicom.wocloud.result;

import android.content.res.Resources;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupAddFriendRequest;
import com.unicom.wocloud.response.GroupAddFriendResponse;
import com.unicom.wocloud.utils.StringUtil;

public class GroupAddFriendResult extends BaseResult<GroupAddFriendRequest, GroupAddFriendResponse> {
	
	

	@Override
	protected int dataErrorCode() {
		int error=1;
		// Null or empty data defaults to code 1, which maps to SUCCESS. Non-numeric data makes
		// parseInt throw NumberFormatException.
		if (!StringUtil.isNullOrEmpty(response.getData())) {
			error = Integer.parseInt(response.getData());
		}
		return GroupJoinError.value(error);
	}

	@Override
	protected String dataErrorString() {
		int error = dataErrorCode();
		return GroupJoinError.valueOfString(error);
	}
	
	enum GroupJoinError{
		SUCCESS,ABNOAMAL,EXCESS,FAILED;
		/**
		 * Maps a server code to an ordinal: 0 gives ABNOAMAL (1), 1 gives SUCCESS (0) and 2 gives
		 * EXCESS (2). Any other code, such as 5, also gives SUCCESS (0).
		 */
		public static int value(int key){
			int level = SUCCESS.ordinal();
			switch (key) {
			case 0:
				level = ABNOAMAL.ordinal();
				break;
			case 1:
				level = SUCCESS.ordinal();
				break;
			case 2:
				level = EXCESS.ordinal();
				break;
			default:
				break;
			}
			return level;
		}
		
		/**
		 * Takes an ordinal from value, not a server code: 0 gives the success text, 1 abnormal and
		 * 2 excess. Because value returns only 0 to 2, the default branch is not reached through
		 * dataErrorString.
		 */
		public static String valueOfString(int key){
			Resources resources = WoCloudApplication.i().getResources();
			String error;
			switch (key) {
			case 0:
				error = resources.getString(R.string.group_join_success);
				break;
			case 1:
				error = resources.getString(R.string.group_join_abnormal);
				break;
			case 2:
				error = resources.getString(R.string.group_join_excess);
				break;
			default:
				error = resources.getString(R.string.group_join_error);
				break;
			}
			return error;
		}
	}

}
