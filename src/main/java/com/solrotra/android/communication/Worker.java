/*
 * Wraps the app's facade calls in WorkerTask instances that are each built on the injected
 * NetworkResultBus, so callers start work here instead of calling the facade. A single shared
 * instance comes from getInstance, which injects the facade and bus, obtains the
 * ConnectivityManager and starts an initialization task. That task's follow-up caches the
 * InitializeResult and then requests transfer fees, plans and plastics. Every task except those of
 * logout and renewLogin first calls confirmConnection, which only logs network state, and several
 * follow-ups re-request cards or contacts after a change. A few methods query the facade directly
 * on the calling thread, and a listener list lets pending activity listeners be pointed at a newer
 * activity.
 */
package com.solrotra.android.communication;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.communication.result.CardListResult;
import com.solrotra.android.communication.result.GoalListResult;
import com.solrotra.android.communication.result.TransferFeeListResult;
import com.solrotra.android.communication.result.UserNameResult;
import com.solrotra.android.communication.webservice.NetworkResultBus;
import com.solrotra.android.entity.Account;
import com.solrotra.android.entity.Agreement;
import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.BaseEntity;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.CashLoadRequest;
import com.solrotra.android.entity.CashLoadResponse;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.CreateTransferRequest;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.DirectDepositForm;
import com.solrotra.android.entity.EventLog;
import com.solrotra.android.entity.Goal;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.InitializeResult;
import com.solrotra.android.entity.LimitedCredentials;
import com.solrotra.android.entity.LoginResult;
import com.solrotra.android.entity.Plan;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.entity.Transaction;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferFee;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The UI class should interact with this Worker rather than the facade for any long running tasks.
 * It will do the work and send the result back to the UI on the main thread.
 * Simple (non laggy tasks) can run on the main thread directly.
 */
public class Worker implements IListenerCollection {

    private static final String TAG = "Worker";
    
    /**
     * Set once by getInstance while holding _sync; _sync is used for nothing except guarding that
     * creation.
     */
    private static Worker _instance = null;
    private static final Object _sync = new Object();
    
    /**
     * Stays null until initialize obtains it; while it is null, confirmConnection returns at once
     * without looking at any network.
     */
    private ConnectivityManager _connectivityManager;
    
    /**
     * Holds listeners registered through addListener so setContext can update them later.
     * Duplicates are kept, because add does not check for an existing entry.
     */
    ArrayList<WorkResultListener<?>> _listeners = new ArrayList<WorkResultListener<?>>();
    
    /**
     * Filled by SolrotraApplication.inject during initialize. Every facade call in this class goes
     * through getFacade, which simply returns this field, so nothing here works before injection
     * has run.
     */
    @Inject IFacade _facade;
    /**
     * Passed to the constructor of every WorkerTask this class builds, and also used directly by
     * sendInitializeResult to post cached initialization data.
     */
    @Inject NetworkResultBus _networkResultBus;
    
    /**
     * Null until the initialization task's follow-up stores its result; until then
     * sendInitializeResult and getInitializationData post nothing.
     */
    private WorkResult<InitializeResult> _initializeResult;
    
    private IFacade getFacade() {
        return _facade;
    }

    /**
     * Private so that the only way to obtain a Worker is getInstance, which also runs initialize.
     */
    private Worker() {
        
    } 
    
    /**
     * Returns the shared instance, creating and initializing it with the given context on first use.
     */
    public static Worker getInstance(Context context) {
        // The outer check avoids locking once the instance exists. The inner check makes a second
        // thread that was waiting on the lock reuse the Worker the first thread built instead of
        // creating another. The context matters only on that first call; later calls ignore
        // whatever context they pass.
        if (_instance == null) {
            synchronized (_sync) {
                if (_instance == null) {
                    _instance = new Worker();
                    // _instance is assigned before initialize runs, so if initialize throws (for
                    // example on a null context), that instance stays in place and later calls
                    // return it without running initialize again.
                    _instance.initialize(context);
                }
            }
        }      
        return _instance;
    }

    /**
     * Only logs what it finds and does not throw itself, so callers go on to their facade call
     * whether or not a network was found. For example, if the active network is down but another
     * network is connecting, the scan below finds it and logs its type name.
     */
    @SuppressWarnings("deprecation")
    private void confirmConnection() throws SolrotraException {

        if (_connectivityManager == null)
            return;
        
        NetworkInfo info = _connectivityManager.getActiveNetworkInfo();
        
        // When the active network is missing or not connecting, info is reset and every network
        // from getAllNetworkInfo is scanned in order; the first one that is connected or
        // connecting is kept and the loop stops there.
        if (info == null || !info.isConnectedOrConnecting()) {
            
            info = null;
            NetworkInfo[] infoList = _connectivityManager.getAllNetworkInfo();
            for (NetworkInfo entry : infoList ) {
				if (entry.isConnectedOrConnecting()) {
					info = entry;
					break;
				}
			}
            
            // No usable network at all: the only outcome is an info log line and a Crashlytics
            // breadcrumb.
            if (info == null) {
            	Log.i(TAG,"No connection found");
            	Crashlytics.log("Unable to find a working network");
            }
            else {
            	Log.i(TAG,"Found a network:"+info.getTypeName());
            }
        }
        else {
        	Log.i(TAG,"Found an active network:"+info.getTypeName());
        }          
    }
    
    /**
     * Do the work of initializing the Facade for the given context in a background task.
     * 
     * @param context - the context used for injection, connectivity and facade initialization
     */
    private void initialize(final Context context) {
    	
    	// Injection happens before the null check, so a null context reaches
    	// SolrotraApplication.inject before the IllegalArgumentException can be thrown.
    	SolrotraApplication.inject(context, this);

        if (context == null)
            throw new IllegalArgumentException();
        
        // Obtained before the task is started, so the confirmConnection call inside the
        // initialization task already has a manager to query.
        _connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // callFacade initializes the facade with the same context and only then reads the
        // policies, so the returned InitializeResult carries policies fetched after facade setup.
        WorkerTask<Void,InitializeResult> task = new WorkerTask<Void,InitializeResult>(_networkResultBus) {
        	
            @Override
            protected InitializeResult callFacade(Void params) throws SolrotraException {
            	confirmConnection();
                getFacade().initialize(context);
                InitializeResult result = new InitializeResult();
                result.Policies = getFacade().getPolicies();
                return result;
            }
            
            // Runs the base follow-up first, then caches the result for getInitializationData.
            // Transfer fees, plans and plastics are requested from this follow-up rather than from
            // initialize, so they start only once the initialization result exists.
            @Override
            protected void followUp(WorkResult<InitializeResult> initializeResult) {
            	super.followUp(initializeResult);
                _initializeResult = initializeResult;
                getTransferFeeList();
                getPlans(null);
                getPlastics(null);
            }
        };
        
        task.execute();
    }
  
    /**
     * Make sure the local cache gets populated with initialized data
     * If there is no initialized data yet, do not do anything
     */
    public void getInitializationData() {
    	sendInitializeResult();
    }
    
    @SuppressWarnings("unchecked")
	private void sendInitializeResult() {
    	// Posts only the cached Data through postResultObjectFromCache; no facade call is made.
    	if (_initializeResult != null)
    		_networkResultBus.postResultObjectFromCache(_initializeResult.Data);
    }
    
    /**
     * If there are tasks pending, any of the listeners that are a
     * WorkResultListenerForActivity may refer to the context of some popped
     * off activity. This provides a way to set it to the current activity.
     */
    public void setContext(Activity activity) {
    	// Only entries that are WorkResultListenerForActivity get the new activity; any other
    	// listener keeps whatever it already holds.
    	for(WorkResultListener<?> wrl : _listeners) {
    		if(wrl instanceof WorkResultListenerForActivity) {
	    		Log.v(TAG,"Resetting context for in process listener");
	    		((WorkResultListenerForActivity)wrl).setContext(activity);
    		}
    	}
    }
    
    /**
     * Keeps track of this listener. When the application has lost focus and
     * regained it, we may have a listener that is tied to an old a context.
     * 
     * @param listener A listener of work results
     */
    @Override
    public void addListener(WorkResultListener<?> listener) {

        // No duplicate check: adding the same listener twice stores it twice, and setContext then
        // updates it twice.
        _listeners.add(listener);
    }
    
    /**
     * Stops keeping track of this listener.
     */
    @Override
    public void removeListener(WorkResultListener<?> listener) {

        // ArrayList.remove drops only the first equal entry, so a listener added twice needs two
        // removals; removing one that was never added leaves the list unchanged.
        _listeners.remove(listener);
    }
  
    public void getCurrentAgreement(final WorkResultListener<Agreement> listener) { 
        // Pattern shared by most methods below: the task's first type argument is what execute
        // hands to callFacade, and the second is the facade's result type. With Void, as here,
        // execute gets no arguments and callFacade ignores params.
        WorkerTask<Void,Agreement> task = new WorkerTask<Void,Agreement>(_networkResultBus) {
    	   @Override
           protected Agreement callFacade(Void params) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().getCurrentAgreement();
           }
       };
       task.execute();
    }
    
    /**
     * Private: the only caller is the initialization follow-up.
     */
    private void getTransferFeeList() { 
        WorkerTask<Void,TransferFeeListResult> task = new WorkerTask<Void,TransferFeeListResult>(_networkResultBus) {
    	   @Override
           protected TransferFeeListResult callFacade(Void params) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().getTransferFeeList();
           }
       };
       task.execute();    	
    }
    
    public void getPolicies(final WorkResultListener<Policies> listener) {
    	// Built with the extra true argument, as are the tasks in getPlastics, getPlans, logout
    	// and renewLogin; every other task uses the one-argument constructor.
    	WorkerTask<Void,Policies> task = new WorkerTask<Void,Policies>(_networkResultBus, true) {
		   @Override
	       protected Policies callFacade(Void params) 
	               throws SolrotraException {
		   confirmConnection();  
		       return getFacade().getPolicies();
	       }
    	};
	   task.execute();
    }
    
    /**
     * Called with a null listener from the initialization follow-up.
     */
    public void getPlastics(final WorkResultListener<List<Plastic>> listener) {
    	WorkerTask<Void,List<Plastic>> task = new WorkerTask<Void,List<Plastic>>(_networkResultBus, true) {
		   @Override
	       protected List<Plastic> callFacade(Void params) 
	               throws SolrotraException {
		   confirmConnection();  
		       return getFacade().getPlastics();
	       }
    	};
	   task.execute();
    }
    
    /**
     * Called with a null listener from the initialization follow-up.
     */
    public void getPlans(final WorkResultListener<List<Plan>> listener) {
    	WorkerTask<Void,List<Plan>> task = new WorkerTask<Void,List<Plan>>(_networkResultBus, true) {
		   @Override
	       protected List<Plan> callFacade(Void params) 
	               throws SolrotraException {
		   confirmConnection();  
		       return getFacade().getPlans();
	       }
    	};
	   task.execute();
    }
    
    	/**
    	 * Makes the same facade login call as processLogin, but the task's result is only the
    	 * identity token, with no profile, alerts or agreement attached.
    	 */
    	public void login(final Credentials credentials, final WorkResultListener<IdentityToken> listener) {
	
		WorkerTask<Credentials,IdentityToken> task = new WorkerTask<Credentials,IdentityToken>(_networkResultBus) {
			
	        @Override
	        protected IdentityToken callFacade(Credentials params) throws SolrotraException {
	
	            confirmConnection();
	            return getFacade().login(params);
	        }
	        
	        // This follow-up only triggers getCards; it does not call super.followUp, whereas
	        // processLogin's follow-up does.
	        @Override
	        protected void followUp(WorkResult<IdentityToken> result) {
        		getCards(null);
        	}
		};
		
		task.execute(credentials);
	}

	public void processLogin(final Credentials credentials) {
        // The credentials travel through execute and arrive in callFacade as params.
        WorkerTask<Credentials,LoginResult> task = new WorkerTask<Credentials,LoginResult>(_networkResultBus) {
            
            @Override
            protected LoginResult callFacade(Credentials params) throws SolrotraException {

                confirmConnection();
                
                // First the identity token, then the profile, then alerts, then the agreement.
                // If any step after the login fails, log out again before rethrowing.
                IdentityToken identityToken = getFacade().login(params);
                // Declared outside the try so the LoginResult can use them afterwards; the
                // compiler accepts this because the catch block always ends by throwing.
                Profile profile;
                List<Alert> alerts;
                Agreement agreement = null;
                // Only SolrotraException leads to the logout. The login call above sits outside
                // this try, so a failed login itself does not trigger a logout.
                try {
                    profile = getFacade().getProfile();
                    alerts = getFacade().getAlerts();
					// The agreement is fetched only when the profile reports no current agreement;
					// when it has one, agreement stays null in the LoginResult.
					if (!profile.HasCurrentAgreement) {
			            agreement = getFacade().getCurrentAgreement();				
					}
                }
                catch (SolrotraException re) {
                    // If this logout throws its own SolrotraException, that exception propagates
                    // in place of re.
                    getFacade().logout();
                    throw re;
                }
                
                return new LoginResult(identityToken, profile, alerts, agreement);
            }
            // Runs the base follow-up and then requests the card list, so cards are fetched after
            // the login result has been handled.
            @Override
            protected void followUp(WorkResult<LoginResult> result) {
            	super.followUp(result);
            	getCards(null);
        	}
        };
        
        task.execute(credentials);
    }
  
    public void logout(final WorkResultListener<BaseEntity> listener) {
		WorkerTask<Void,BaseEntity> task = new WorkerTask<Void,BaseEntity>(_networkResultBus, true) {
			
	        @Override
	        protected BaseEntity callFacade(Void params) throws SolrotraException {
	
	        	//No connection check for a logout.
	            return getFacade().logout();
	        }
	    };
	    task.execute();
	}    
    
	/**
	 * The card identifier goes through execute and reaches callFacade as params.
	 */
	public void getChallengeQuestionForCard(CardIdentifier card, final WorkResultListener<ChallengeQuestion> listener) {
    	
        WorkerTask<CardIdentifier, ChallengeQuestion> task = new WorkerTask<CardIdentifier, ChallengeQuestion>(_networkResultBus) {
            @Override
            protected ChallengeQuestion callFacade(CardIdentifier params) throws SolrotraException {

                confirmConnection();
               return getFacade().getChallengeQuestionForCard(params);
            }
        };
        
        task.execute(card);
    }
    
    public void loginUsingChallengeAnswer(LimitedCredentials credentials, final WorkResultListener<IdentityToken> listener) {
        
        WorkerTask<LimitedCredentials, IdentityToken> task = new WorkerTask<LimitedCredentials, IdentityToken>(_networkResultBus) {
            @Override
            protected IdentityToken callFacade(LimitedCredentials params) throws SolrotraException {
                confirmConnection();
                return getFacade().loginUsingChallengeAnswer(params);
            }
            // Like login's, this follow-up only triggers getCards and does not call
            // super.followUp.
            @Override
            protected void followUp(WorkResult<IdentityToken> result) {
        		getCards(null);
        	}
        };
        task.execute(credentials);
    }
  
    public void getProfile(final WorkResultListener<Profile> listener) {
        WorkerTask<Void,Profile> task = new WorkerTask<Void,Profile>(_networkResultBus) {
    	   @Override
           protected Profile callFacade(Void params) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().getProfile();
           }
       };
       task.execute();
    }
    
    /**
     * Called with null from the login follow-ups and after adding or removing a card, to fetch the
     * card list again.
     */
    public void getCards(Object listener) {
        
        WorkerTask<Void,CardListResult> task = new WorkerTask<Void,CardListResult>(_networkResultBus) {
    	   @Override
           protected CardListResult callFacade(Void params) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().getCards();
           }
       };
       task.execute();
    }
      
   public void getGoals(Object listener) {
	    
        WorkerTask<Void,GoalListResult> task = new WorkerTask<Void,GoalListResult>(_networkResultBus) {
    	   @Override
           protected GoalListResult callFacade(Void params) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().getGoals();
           }
       };
       task.execute();
    }
    
   public void getCard(Long cardId, final WorkResultListener<Card> listener) {
       WorkerTask<Long,Card> task = new WorkerTask<Long,Card>(_networkResultBus) {
    	   @Override
           protected Card callFacade(Long params) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().getCard(params);
           }
       };
       task.execute(cardId);
    }
   
   /**
    * The primitive goalId is boxed to Long when passed to execute.
    */
   public void getGoal(long goalId) {
       WorkerTask<Long,Goal> task = new WorkerTask<Long,Goal>(_networkResultBus) {
    	   @Override
           protected Goal callFacade(Long params) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().getGoal(params);
           }
       };
       task.execute(goalId);
    }
   
   /**
    * The int is boxed to Integer for execute. The callFacade parameter, also named version,
    * shadows this one, so the facade receives the value that came through execute.
    */
   public void acceptAgreement(int version, final WorkResultListener<BaseEntity> listener) {
	    WorkerTask<Integer,BaseEntity> task = new WorkerTask<Integer,BaseEntity>(_networkResultBus) {
	       @Override
	       protected BaseEntity callFacade(Integer version) 
	                   throws SolrotraException {
	    	   confirmConnection();			
			   return getFacade().acceptAgreement(version);				
	       }
	    };
	    task.execute(version);
   }
	   
   public void getAlerts(final WorkResultListener<List<Alert>> listener) {
	   WorkerTask<Void,List<Alert>> task = new WorkerTask<Void,List<Alert>>(_networkResultBus) {
		   @Override
	       protected List<Alert> callFacade(Void params) 
	               throws SolrotraException {
		   confirmConnection();  
		       return getFacade().getAlerts();
	       }
	   };
	   task.execute();
   }
   
     public void updateCredentials(final Credentials credentials, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<Credentials,BaseEntity> task = new WorkerTask<Credentials,BaseEntity>(_networkResultBus) {
    	   @Override
           protected BaseEntity callFacade(Credentials credentials) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().updateCredentials(credentials);
           }
       };
       task.execute(credentials);
    }
    
    public void deletePasscode(final Device device, final WorkResultListener<BaseEntity> listener) {
       WorkerTask<Device,BaseEntity> task = new WorkerTask<Device,BaseEntity>(_networkResultBus) {
    	   @Override
           protected BaseEntity callFacade(Device device) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().deletePasscode(device);
           }
       };
       task.execute(device);
    }
    
    /**
     * Synchronous: answered straight from the facade on the calling thread, with no task and no
     * connection check.
     */
    public boolean isLoggedIn() {
    	return getFacade().isLoggedIn();
    }
    
    public void getUserName(final WorkResultListener<String> listener) {
       WorkerTask<Void, UserNameResult> task = new WorkerTask<Void, UserNameResult>(_networkResultBus) {
           @Override
           protected UserNameResult callFacade(Void dummy) throws SolrotraException {
               confirmConnection();
               return getFacade().getUserName();
           }
       };
       task.execute();
    }
   
    
    public void getContacts(final WorkResultListener<List<Contact>> listener) {
       WorkerTask<Void,List<Contact>> task = new WorkerTask<Void,List<Contact>>(_networkResultBus) {
    	   @Override
           protected List<Contact> callFacade(Void contact) 
                   throws SolrotraException {
    	   confirmConnection();  
               return getFacade().getContacts();
           }
       };
       task.execute();
    }
    
    /**
     * The primitive flag is boxed for execute and unboxed with booleanValue inside callFacade,
     * which calls the facade's one-argument getContacts.
     */
    public void getContacts(boolean includeNonOwnedCards, final WorkResultListener<List<Contact>> listener) {
        WorkerTask<Boolean,List<Contact>> task = new WorkerTask<Boolean,List<Contact>>(_networkResultBus) {
     	   @Override
            protected List<Contact> callFacade(Boolean params) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().getContacts(params.booleanValue());
            }
        };
        task.execute(includeNonOwnedCards);
     }        

    public void getTransactions(Long cardId, final WorkResultListener<List<Transaction>> listener) {
        WorkerTask<Long,List<Transaction>> task = new WorkerTask<Long,List<Transaction>>(_networkResultBus) {
     	   @Override
            protected List<Transaction> callFacade(Long cardId) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().getTransactions(cardId);
            }
        };
        task.execute(cardId);
     }
    
    public void search(CardHolderSearchCriteria searchCriteria, final WorkResultListener<CardHolderSearchResult> listener) {
        WorkerTask<CardHolderSearchCriteria,CardHolderSearchResult> task = new WorkerTask<CardHolderSearchCriteria,CardHolderSearchResult>(_networkResultBus) {
     	   @Override
            protected CardHolderSearchResult callFacade(CardHolderSearchCriteria params) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().search(params);
            }
        };
        task.execute(searchCriteria);
     }

    public void updateContact(Contact contact, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<Contact,BaseEntity> task = new WorkerTask<Contact,BaseEntity>(_networkResultBus) {
     	   @Override
            protected BaseEntity callFacade(Contact params) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().updateContact(params);
            }
            // After the base follow-up, requests the whole contact list again through the
            // one-argument getContacts, so the list is fetched anew after the update.
            @Override
            protected void followUp(WorkResult<BaseEntity> result) {
                super.followUp(result);
                getContacts(null);
            }
        };
        task.execute(contact);
     } 
    
    /**
     * The callFacade parameter is named cardId but carries the contactId that was passed to
     * execute.
     */
    public void getContactById(long contactId, final WorkResultListener<Contact> listener) {
        WorkerTask<Long,Contact> task = new WorkerTask<Long,Contact>(_networkResultBus) {
     	   @Override
            protected Contact callFacade(Long cardId) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().getContact(cardId);
            }
        };
        task.execute(contactId);
     }
    
    /**
     * Takes a card id, unlike getContactById, and passes it through execute as cId.
     */
    public void getContactByCardId(long cardId, final WorkResultListener<Contact> listener) {
        WorkerTask<Long,Contact> task = new WorkerTask<Long,Contact>(_networkResultBus) {
         	   @Override
                protected Contact callFacade(Long cId) 
                        throws SolrotraException {
         	   confirmConnection();  
                    return getFacade().getContactByCardId(cId);
                }
            };
            task.execute(cardId);
         }           
      
    public void getTransferList(final TransferRequest transferRequest, final WorkResultListener<List<Transfer>> listener) {
        WorkerTask<TransferRequest,List<Transfer>> task = new WorkerTask<TransferRequest,List<Transfer>>(_networkResultBus) {
         	   @Override
                protected List<Transfer> callFacade(TransferRequest tr) 
                        throws SolrotraException {
         	   confirmConnection();  
                    return getFacade().getTransferList(tr);
                }
            };
            task.execute(transferRequest);
     } 
    
    public void getTransfer(final TransferRequest criteria, final WorkResultListener<Transfer> listener) {
        WorkerTask<TransferRequest,Transfer> task = new WorkerTask<TransferRequest,Transfer>(_networkResultBus) {
     	   @Override
            protected Transfer callFacade(TransferRequest params) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().getTransfer(params);
            }
        };
        task.execute(criteria);
     }
    	   
    public void createTransfer(final CreateTransferRequest createTransferRequest, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<CreateTransferRequest,BaseEntity> task = new WorkerTask<CreateTransferRequest,BaseEntity>(_networkResultBus) {
         	   @Override
                protected BaseEntity callFacade(CreateTransferRequest request) 
                        throws SolrotraException {
         	   confirmConnection();  
                    return getFacade().createTransfer(request);
                }
            };
           task.execute(createTransferRequest);
    }

	public void cancelTransfer(long transferId, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<Long,BaseEntity> task = new WorkerTask<Long,BaseEntity>(_networkResultBus) {
        	   @Override
               protected BaseEntity callFacade(Long transferId) 
                       throws SolrotraException {
        	   confirmConnection();  
                   return getFacade().cancelTransfer(transferId);
               }
           };
           task.execute(transferId);		
	}

	public void deleteContact(Long cardId, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<Long,BaseEntity> task = new WorkerTask<Long,BaseEntity>(_networkResultBus) {
     	   @Override
            protected BaseEntity callFacade(Long cardId) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().deleteContact(cardId);
            }
            // Like updateContact, re-requests the contact list after the base follow-up.
            @Override
            protected void followUp(WorkResult<BaseEntity> result) {
                super.followUp(result);
                getContacts(null);
            }
        };
        task.execute(cardId);	    
	}

	public void removeCard(Long cardId, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<Long,BaseEntity> task = new WorkerTask<Long,BaseEntity>(_networkResultBus) {
     	   @Override
            protected BaseEntity callFacade(Long cardId) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().removeCard(cardId);
            }
            // Re-requests the card list after the base follow-up so the removal is followed by a
            // fresh fetch.
            @Override
            protected void followUp(WorkResult<BaseEntity> result) {
                super.followUp(result);
                getCards(null);
            }
        };
        task.execute(cardId);	   
	}
   
	public void addCard(CardIdentifier card, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<CardIdentifier,BaseEntity> task = new WorkerTask<CardIdentifier,BaseEntity>(_networkResultBus) {
     	   @Override
            protected BaseEntity callFacade(CardIdentifier params) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().addCard(params);
            }
            // Re-requests the card list after the base follow-up, as removeCard does.
            @Override
            protected void followUp(WorkResult<BaseEntity> result) {
                super.followUp(result);
                getCards(null);
            }
        };
        task.execute(card);	    	  	    
	}

	public void validateUnregisteredCard(CardIdentifier cardIdentifier, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<CardIdentifier,BaseEntity> task = new WorkerTask<CardIdentifier,BaseEntity>(_networkResultBus) {
     	   @Override
            protected BaseEntity callFacade(CardIdentifier params) 
                    throws SolrotraException {
     	   confirmConnection();  
                return getFacade().validateUnregisteredCard(params);
            }
        };
        task.execute(cardIdentifier);	    			
	}

	public void validateUnregisteredCredentials(Credentials credentials, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<Credentials,BaseEntity> task = new WorkerTask<Credentials,BaseEntity>(_networkResultBus) {
		       @Override
		        protected BaseEntity callFacade(Credentials params) 
		                throws SolrotraException {
		       confirmConnection();  
		            return getFacade().validateUnregisteredCredentials(params);
		        }
	    };
	    task.execute(credentials);	    			
	}
	
	public void getChallengeQuestions(final WorkResultListener<List<ChallengeQuestion>> listener) {
        WorkerTask<Void,List<ChallengeQuestion>> task = new WorkerTask<Void,List<ChallengeQuestion>>(_networkResultBus) {
   	   @Override
           protected List<ChallengeQuestion> callFacade(Void dummy) 
                   throws SolrotraException {
   	   confirmConnection();  
               return getFacade().getChallengeQuestions();
           }
       };
       task.execute();	    			
	}
	
	public void createAccount(Account account, final WorkResultListener<IdentityToken> listener) {
        WorkerTask<Account,IdentityToken> task = new WorkerTask<Account,IdentityToken>(_networkResultBus) {
		       @Override
		        protected IdentityToken callFacade(Account params) 
		                throws SolrotraException {
		       confirmConnection();  
		            return getFacade().createAccount(params);
		        }
	    };
	    task.execute(account);	    				
	}
	
	//Runs synchronously on the calling thread; returns an empty Plastic when none matches
	public Plastic getPlastic(int plasticId) {
		// Fetches the whole list on every call and scans it in order by PlasticId, returning the
		// first match. This fresh Plastic is returned both when nothing matches and when the
		// facade throws, so the result is never null.
		Plastic plastic = new Plastic();
		try {
			List<Plastic> plastics = getFacade().getPlastics();
			for(Plastic p:plastics) {
				if(p.PlasticId == plasticId) {
					return p;
				}
			}
		} catch (SolrotraException e) {
			// The exception is only printed, so the caller cannot tell a failed fetch from a
			// missing id.
			e.printStackTrace();
		}
		return plastic;
	}
	
	//Runs synchronously on the calling thread; returns null when none matches
	public Plan getPlan(int planId) {
		try {
			// Scans the plans in order by PlanId and returns the first match.
			List<Plan> plastics = getFacade().getPlans();
			for(Plan p:plastics) {
				if(p.PlanId == planId) {
					return p;
				}
			}
		} catch (SolrotraException e) {
			// After a SolrotraException the method also falls through to return null, the same
			// result as for an unknown id.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The three arguments are captured by the anonymous task instead of going through execute,
	 * which is why the task's input type is Void.
	 */
	public void getTransferFee(final int sourceItemType, final int targetItemType, final boolean hasSameSSN) {
        WorkerTask<Void,TransferFee> task = new WorkerTask<Void,TransferFee>(_networkResultBus) {
		       @Override
		        protected TransferFee callFacade(Void params) 
		                throws SolrotraException {
		    	   confirmConnection();  
		            return getFacade().getTransferFee(sourceItemType, targetItemType, hasSameSSN);
		        }
	    };
	    task.execute();
	}

	public void renewLogin() {
		
        // Makes no connection check and produces no value: callFacade returns null as its Void
        // result.
        WorkerTask<Void,Void> task = new WorkerTask<Void,Void>(_networkResultBus, true) {
        	
		       @Override
		        protected Void callFacade(Void params) 
		                throws SolrotraException {
		    	   getFacade().renewLogin();
		    	   return null;
		        }
		       
	    };
	    task.execute();
	}

	/**
	 * cardId and request are captured as finals, since the task's input type is Void and execute
	 * is called without arguments.
	 */
	public void createDirectDepositForm(final Long cardId, final DirectDepositForm request, final WorkResultListener<BaseEntity> listener) {
        WorkerTask<Void,BaseEntity> task = new WorkerTask<Void,BaseEntity>(_networkResultBus) {
		       @Override
		        protected BaseEntity callFacade(Void params) 
		                throws SolrotraException {
		    	   confirmConnection();  
		            return getFacade().createDirectDepositForm(cardId, request);
		        }
	    };
	    task.execute();
	}

	/**
	 * Captures the request the same way loadCash does, but calls the facade's validation method
	 * instead.
	 */
	public void validateCashLoad(final CashLoadRequest request, final WorkResultListener<CashLoadResponse> listener) {
        WorkerTask<Void,CashLoadResponse> task = new WorkerTask<Void,CashLoadResponse>(_networkResultBus) {
		       @Override
		        protected CashLoadResponse callFacade(Void params) 
		                throws SolrotraException {
		    	   confirmConnection();  
		            return getFacade().validateCashLoad(request);
		        }
	    };
	    task.execute();
	}

	public void loadCash(final CashLoadRequest request, final WorkResultListener<CashLoadResponse> listener) {
        WorkerTask<Void,CashLoadResponse> task = new WorkerTask<Void,CashLoadResponse>(_networkResultBus) {
		       @Override
		        protected CashLoadResponse callFacade(Void params) 
		                throws SolrotraException {
		    	   confirmConnection();  
		            return getFacade().loadCash(request);
		        }
	    };
	    task.execute();
	}

	/**
	 * Takes no listener; the task is built on the bus like the others.
	 */
	public void verifyAccount(final CardIdentifier cardIdentifier) {
        WorkerTask<Void,BaseEntity> task = new WorkerTask<Void,BaseEntity>(_networkResultBus) {
	       @Override
	        protected BaseEntity callFacade(Void params) 
	                throws SolrotraException {
	    	   confirmConnection();
	            return getFacade().verifyAccount(cardIdentifier);
	        }
	    };
	    task.execute();
	}

	/**
	 * Synchronous pass-through to the facade on the calling thread, with no task and no connection
	 * check.
	 */
	public boolean hasMobileRole(final String mobileRole) {
		return getFacade().hasMobileRole(mobileRole);
	}

	/**
	 * The event log is captured by the task rather than passed through execute.
	 */
	public void logEvent(final EventLog eventLog) {

        WorkerTask<Void,BaseEntity> task = new WorkerTask<Void,BaseEntity>(_networkResultBus) {
	       @Override
	        protected BaseEntity callFacade(Void params) 
	                throws SolrotraException {
	    	   confirmConnection();
	            return getFacade().logEvent(eventLog);
	        }
	    };
	    task.execute();
	}

	/**
	 * Synchronous pass-through to the facade, like isLoggedIn and hasMobileRole.
	 */
	public int getIdentityTokenTimeout() {
		return getFacade().getIdentityTokenTimeout();
	}

	/**
	 * Takes no arguments; runs its facade call in a task after the usual connection check.
	 */
	public void authenticateForCheckLoad() {
        WorkerTask<Void,BaseEntity> task = new WorkerTask<Void,BaseEntity>(_networkResultBus) {
	       @Override
	        protected BaseEntity callFacade(Void params) 
	                throws SolrotraException {
	    	   confirmConnection();
	            return getFacade().authenticateForCheckLoad();
	        }
	    };
	    task.execute();
	}
}
