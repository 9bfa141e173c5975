/*
 * Adds nothing to BaseEntity; it serves only as a separate result type.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.BaseEntity;

public class AddCardResult extends BaseEntity {
	
	
}
