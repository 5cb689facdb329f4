package com.lannedor.lib2.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.lannedor.lib2.util.Logger;

/**
 * Base intent service for android services.
 * 
 */
public abstract class BaseIntentService extends IntentService
{
  private static final String TAG = "BaseIntentService";
  
  

  public BaseIntentService()
  {
    // IntentService uses this name for its worker thread.
    super( "BaseIntentService" );
  }

  
  public BaseIntentService(String name)
  {
    super( name );
  }
  
  
  
  /**
   * Send result to receiver.
   * 
   * @param in - intent carrying the result receiver
   * @param resultCode - result code to send
   * @param results - result data
   */
  protected void sendResult( Intent in, int resultCode, Bundle results )
  {
    Logger.d( TAG, "--- Send result to receiver. resultCode = " + resultCode );
    
    // Callers must put a ResultReceiver under "result_receiver". Any other Parcelable type there
    // throws a ClassCastException at the cast below.
    Parcelable statusReceiver = in.getParcelableExtra( "result_receiver" );
    if( statusReceiver != null )
    {
      ( (ResultReceiver) statusReceiver).send( resultCode, results );
    }
    else
    {
      // Without a receiver the result is dropped and only logged.
      Logger.d( TAG, "--- Status receiver is null" );
    }
  }
  
  
  /**
   * Just wrapper for sendResult
   * 
   * @param in - intent carrying the result receiver
   * @param resultCode - result code to send
   * @param errorCode - error code put into the result bundle
   */
  protected void sendErrorResult( Intent in, int resultCode, int errorCode )
  {
    Logger.d( TAG, "--- Send error to receiver. resultCode = " + resultCode + " errorCode = " + errorCode );
    
    // The bundle carries only "error_code"; the resultCode travels separately through send.
    Bundle bundle = new Bundle();
    bundle.putInt( "error_code", errorCode );
    sendResult( in, resultCode, bundle );
  }
  
}
