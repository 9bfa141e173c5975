/*
 * Runs one call on a background thread through AsyncTask and turns its return value or exception
 * into a WorkResult. doInBackground calls beginCall, callFacade, mapResultDataToResponse and
 * endCall in that order, logging server and unexpected exceptions to Crashlytics as it maps them
 * to error codes. On the main thread, onPostExecute posts to a NetworkResultBus, plain data on
 * success or the whole WorkResult on failure, hands the result to a still-valid listener, and
 * calls followUp only on success.
 */
package com.solrotra.android.communication;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonSyntaxException;
import com.solrotra.android.communication.Wellknown.WorkerErrorCodes;
import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.communication.exception.ServerException;
import com.solrotra.android.communication.webservice.NetworkResultBus;
import com.solrotra.android.util.Log;

import java.lang.reflect.UndeclaredThrowableException;

public abstract class WorkerTask<Param, Result> extends AsyncTask<Param, Void, WorkResult<Result>>
{
    private static final String TAG = "WorkerTask";
    private static final long LONG_THRESHOLD = 1000000000L * 1;

    private WorkResultListener<Result> _listener = null; 
    private final NetworkResultBus _networkResultBus;
    
    /**
     * Nanosecond timestamps from System.nanoTime for creation, start of doInBackground and start
     * of onPostExecute; only differences between them mean anything.
     */
    private final long _created;
    private long _started;
    private long _finished;
    private final boolean _suppressSpinner;
    
    public WorkerTask()
    {
        _networkResultBus = null;
        _created = System.nanoTime();
        _suppressSpinner = false;
    }

    public WorkerTask(WorkResultListener<Result> listener)
    {
        _listener = listener;
        _networkResultBus = null;
        _created = System.nanoTime();
        _suppressSpinner = false;
    }
    
    public WorkerTask(NetworkResultBus networkResultBus)
    {
        _networkResultBus = networkResultBus;
        _created = System.nanoTime();
        _suppressSpinner = false;
    }
    
    public WorkerTask(NetworkResultBus networkResultBus, boolean suppressSpinner)
    {
        _networkResultBus = networkResultBus;
        _created = System.nanoTime();
        _suppressSpinner = suppressSpinner;
        Log.v(TAG, "SuppressSpinner: " + suppressSpinner);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Counts the call only when results go to the bus and not to a listener; no constructor
        // sets both, so this is true exactly when a bus was supplied.
        if ((_networkResultBus != null) && (_listener == null))
        {
            _networkResultBus.incrementNetworkCall(_suppressSpinner);
        }
    }
    
    protected WorkResult<Result> doInBackground(Param... params)
    {
        _started = System.nanoTime();
        beginCall();
        WorkResult<Result> result;
        
        try
        {
            Result resultEntity;
            // With no parameters callFacade receives null, and only the first parameter is ever
            // used.
            if ((params != null) && (params.length > 0))
            {
                resultEntity = callFacade(params[0]);
            }
            else
            {
                resultEntity = callFacade(null);
            }
            result = new WorkResult<Result>(resultEntity);
        }
        catch (SolrotraException e)
        {
            // Only server-side failures are reported to Crashlytics. Other Solrotra errors go to
            // the caller as error codes without being logged there.
            if (e instanceof ServerException)
            {
                Crashlytics.logException(e);
            }
            result = parseException(e);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
            result = parseException(e);
        }
        
        // The return value of mapResultDataToResponse is discarded, so an override must change the
        // given object in place to have effect.
        mapResultDataToResponse(result);
        endCall();
        return result;
    }
    
    protected WorkResult<Result> parseException(Throwable t)
    {
        // A dynamic proxy wraps undeclared checked exceptions this way, so unwrapping lets a
        // SolrotraException thrown behind a proxy keep its own code.
        if (t instanceof UndeclaredThrowableException)
        {
            t = t.getCause();
        }
        
        WorkResult<Result> result;
        if (t instanceof SolrotraException)
        {
            SolrotraException e = (SolrotraException) t;
            result = new WorkResult<Result>(e);
        }
        else if (t instanceof JsonSyntaxException || t instanceof IllegalStateException)
        {
            result = new WorkResult<Result>();
            result.ErrorCode = WorkerErrorCodes.SERVER_ERROR;
        }
        else
        {
            result = new WorkResult<Result>();
            result.ErrorCode = WorkerErrorCodes.SERVER_ERROR;
        }
        
        return result;
    }
    
    protected void endCall()
    {
        
    }

    protected void beginCall()
    {
    
    }
    
    protected abstract Result callFacade(Param param) throws SolrotraException;

    protected WorkResult<Result> mapResultDataToResponse(WorkResult<Result> data)
    {
        return data;
    }

    protected void onCancelled()
    {
        super.onCancelled();
        Log.i(TAG, "onCancelled");
    }

    protected void onPostExecute(WorkResult<Result> result)
    {
        _finished = System.nanoTime();
        if (_networkResultBus != null)
        {
            // Success posts the bare data, which may be null; failure posts the WorkResult itself
            // so subscribers can read its ErrorCode.
            if (result.ErrorCode == WorkerErrorCodes.NONE)
            {
                if (result.Data != null)
                {
                    Log.v(TAG, "Posting object to bus: " + result.Data.getClass().getSimpleName());
                }
                _networkResultBus.postResultObject(result.Data, _suppressSpinner);
            }
            else
            {
                _networkResultBus.postResultObject(result, _suppressSpinner);
            }
        }

        if (_listener != null)
        {
            // A listener whose activity has been collected is skipped, and exceptions it throws
            // are logged rather than allowed to escape onPostExecute.
            if (_listener.isValid())
            {
                try
                {
                    if (result.Data != null)
                    {
                        Log.i(TAG, "Listener still present for" + result.Data.getClass().getSimpleName());
                    }

                    _listener.workResult(result);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Failed handling work result", e);
                }
            }
        }
        
        // followUp runs after bus and listener delivery and only when ErrorCode is NONE.
        if (result.ErrorCode == WorkerErrorCodes.NONE)
        {
            followUp(result);
        }
    }
    
    protected void followUp(WorkResult<Result> result)
    {
    }
}
