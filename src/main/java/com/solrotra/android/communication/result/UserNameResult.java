/*
 * BaseEntity result that holds one final user name string, set once in the constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.BaseEntity;

public class UserNameResult extends BaseEntity {
	
	public final String UserName;
	
	public UserNameResult(String userName) {
		this.UserName = userName;
	}
	
}
