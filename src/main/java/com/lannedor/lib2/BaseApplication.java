package com.lannedor.lib2;

import android.app.Application;
import android.os.Build;

import com.bugsense.trace.BugSenseHandler;
import com.example.lib_common_components_v2.R;

/**
 * Base application. All applications must extends it.
 * 
 */
public class BaseApplication extends Application
{
  /**
   * These defaults apply only until onCreate overwrites them from string resources. Code running
   * earlier sees debug and Bugsense on and log history off.
   */
  private static boolean isDebugOn = true;
  private static boolean isBugsenseEnabled = true;
  private static boolean logHistoryEnabled = false;
  
  
  @Override public void onCreate()
  {
    super.onCreate();
    
    // Setup handler for uncaught exceptions
    BugSenseHandler.setup( this, getString( R.string.bugsense_key ) );
      
    // Check if debug is on - set this in strings.xml
    isDebugOn = Boolean.parseBoolean( getString( R.string.debug_enabled ) );
    // Boolean.parseBoolean gives true only for "true", in any case, so any other resource text
    // turns the flag off. BugSense is set up above whatever this flag says.
    isBugsenseEnabled = Boolean.parseBoolean( getString( R.string.bugsense_enabled ) );
    logHistoryEnabled = Boolean.parseBoolean( getString( R.string.log_history_enabled ) );
    
    disableConnectionReuseIfNecessary();
  }
  
  
  
  /**
   * Disables HTTP keep-alive on devices older than Froyo.
   */
  private void disableConnectionReuseIfNecessary()
  {
    // Work around pre-Froyo bugs in HTTP connection reuse.
    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO )
    {
        // Must run before any HTTP connection is opened, since keep-alive is read from this system
        // property.
        System.setProperty( "http.keepAlive", "false" );
    }
  }
  
  
  
  public static boolean isDebugOn()
  {
    return isDebugOn;
  }
  
  
  public static boolean isBugsenseEnabled()
  {
    return isBugsenseEnabled;
  }
  
  
  public static boolean isLogHistoryEnabled()
  {
    return logHistoryEnabled;
  }
  
}
