/*
 * In-memory store of server data for the signed-in user. Any response carrying a CacheResponse is
 * merged through updateCache, which replaces only the kinds of data present and leaves the rest
 * alone. clearUserData resets the user-specific entries to fresh empty CacheEntity wrappers, whose
 * lifetimes come from the constants here. Plans, Plastics, TransferFees and Policies are plain
 * fields rather than CacheEntity wrappers, and clearUserData leaves them as they are.
 */
package com.solrotra.android.communication;

import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.BaseEntity;
import com.solrotra.android.entity.CacheEntity;
import com.solrotra.android.entity.CacheResponse;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.Goal;
import com.solrotra.android.entity.Plan;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferFee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cache
{
	/**
	 * Lifetime values handed to CacheEntity. Alerts, Cards, Goals and each per-card transfer list
	 * get CACHE_SECONDS, while Contacts and Profile get the much longer NEVER_EXPIRE value.
	 */
	public final static int CACHE_SECONDS = 500;
	public final static int NEVER_EXPIRE_CACHE_SECONDS = 5000000;
	public final static int LONG_CACHE_SECONDS = 5000;
	
	public List<TransferFee> TransferFees = null;
	public CacheEntity<List<Card>> Cards = null;
	public CacheEntity<List<Goal>> Goals = null;
	public CacheEntity<List<Contact>> Contacts = null;
	public Map<Long, CacheEntity<List<Transfer>>> Transfers = null;
	public List<Plan> Plans;
	public List<Plastic> Plastics;
	public CacheEntity<Profile> Profile = null;
	public Policies Policies;
	public CacheEntity<List<Alert>> Alerts = null;

	public Cache()
	{
		clearUserData();
	}
	
	/**
	 * Creates and stores an empty entry the first time a card id is asked for, so callers always
	 * get a non-null entry they can fill.
	 */
	public CacheEntity<List<Transfer>> getTransfersForCardId(long cardId)
	{
		CacheEntity<List<Transfer>> toReturn = Transfers.get(cardId);
		if (toReturn == null)
		{
			toReturn = new CacheEntity<List<Transfer>>(CACHE_SECONDS);
			Transfers.put(cardId, toReturn);
		}
		
		return toReturn;
	}
	
	public void clearUserData()
	{
		// Called from the constructor, so every CacheEntity field and the Transfers map are
		// non-null from construction on.
		Alerts = new CacheEntity<List<Alert>>(CACHE_SECONDS);
		Cards = new CacheEntity<List<Card>>(CACHE_SECONDS);
		Goals = new CacheEntity<List<Goal>>(CACHE_SECONDS);
		Contacts = new CacheEntity<List<Contact>>(NEVER_EXPIRE_CACHE_SECONDS);
		Transfers = new HashMap<Long, CacheEntity<List<Transfer>>>(CACHE_SECONDS);
		Profile = new CacheEntity<Profile>(NEVER_EXPIRE_CACHE_SECONDS);
	}
	
	public void updateCache(CacheResponse cache)
	{
		if (cache.Alerts != null)
		{
			// A null array means the response carried no such data and the entry is kept; an empty
			// array still replaces the cached list with an empty one.
			this.Alerts.setData(Arrays.asList(cache.Alerts));
		}

		if (cache.Cards != null)
		{
			this.Cards.setData(Arrays.asList(cache.Cards));
		}
		
		if (cache.goals != null)
		{
			this.Goals.setData(Arrays.asList(cache.goals));
		}
		
		if (cache.Profile != null)
		{
			this.Profile.setData(cache.Profile);
		}
		
		if (cache.Plans != null)
		{
			this.Plans = Arrays.asList(cache.Plans);
		}
		
		if (cache.Plastics != null)
		{
			this.Plastics = Arrays.asList(cache.Plastics);

			// backfill runs on each plastic as soon as it arrives; Arrays.asList is backed by the
			// response array, so the same objects are changed.
			for(Plastic p : this.Plastics)
			{
				p.backfill();
			}
		}

		if (cache.TransferFees != null)
		{
			TransferFees = Arrays.asList(cache.TransferFees);
		}

		if (cache.Contacts != null)
		{
			// Only contacts not owned by the user are cached.
			List<Contact> filteredList = new ArrayList<Contact>();
			for(Contact contact : cache.Contacts) {
				if(!contact.IsOwnedByUser)
					filteredList.add(contact);
			}
			this.Contacts.setData(filteredList);
		}
	}
	
	/**
	 * A null response, or one without a Cache, leaves the store untouched.
	 */
	public void updateCache(BaseEntity response)
	{
		if (response != null && response.Cache != null)
		{
			CacheResponse cache = response.Cache;
			this.updateCache(cache);
		}
	}
}
