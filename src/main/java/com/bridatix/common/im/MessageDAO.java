/*
 * Contract for reading and saving a single MessageDetails value.
 */
package com.bridatix.common.im;

import unnamed.MessageDetails;

public interface MessageDAO {

	MessageDetails getMessage();

	void saveMessage(MessageDetails message);
}
