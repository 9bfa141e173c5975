/*
 * Adds nothing to BaseEntity; it exists only as a distinct result type.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.BaseEntity;

public class AcceptAgreementResult extends BaseEntity {

	
}
