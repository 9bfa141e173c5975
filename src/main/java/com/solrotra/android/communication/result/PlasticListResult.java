/*
 * Typed ArrayList of Plastic, filled by copying the list passed to its only constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.Plastic;

import java.util.List;

public class PlasticListResult extends WorkResultListWrapper<Plastic> {
	public PlasticListResult(List<Plastic> plastics) {
		super(plastics);
	}
}
