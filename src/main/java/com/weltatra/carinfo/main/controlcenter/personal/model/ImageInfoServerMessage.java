package com.weltatra.carinfo.main.controlcenter.personal.model;

import com.weltatra.carinfo.model.ServerMessage;

/**
 * Reply of getUserAvatar and setUserAvatar. Gson fills avatarUrl from the key of the same name.
 */
public class ImageInfoServerMessage extends ServerMessage {

	private String avatarUrl;

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
