/*
 * Runs HTTP GET and POST requests and returns the response body as a String. openUrl appends
 * Bundle parameters with encodeParams, builds a fresh Apache client through
 * createDefaultHttpClient and getConfiguredHttpParams, retries on status 500, and hands the body
 * to read. openUrl2 and openUrl3 do the same job through HttpURLConnection and the HttpRequest
 * library, and the doPostUrl overloads send a body and headers and unwrap gzip responses. Failures
 * are rethrown as NetworkException, while a non-200 status gives null in openUrl and openUrl3. The
 * class holds only constants, so calls share no mutable state.
 */
package com.lannedor.lib2.http;

import android.os.Bundle;
import android.os.SystemClock;

import com.github.kevinsawicki.http.HttpRequest;
import com.lannedor.lib2.util.HttpUtils;
import com.lannedor.lib2.util.Logger;
import com.lannedor.lib2.util.NetworkException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Utility methods for HTTP connection.
 */
public class HttpExecutor
{
  private static final String TAG = "HttpExecutor";
  
  /**
   * Passed to HttpRetryHandler and also starts openUrl's countdown of extra attempts after a 500
   * response.
   */
  private static final int MAX_RETRIES = 3;
  /**
   * 15 seconds in milliseconds, used as the wait for a pooled connection and as both connect and
   * read timeout.
   */
  private static final int SOCKET_TIMEOUT = 15 * 1000;
  /**
   * Applied per route and in total, so a single host can take all 10 connections.
   */
  private static final int MAX_CONNECTIONS = 10;
  private static final int SOCKET_BUFFER_SIZE = 8192;
  
  /**
   * Private constructor, use createInstance().
   */
  private HttpExecutor()
  {
    
  }
  
  
  /**
   * Each call gives a new instance; synchronized instance methods lock only that instance, while
   * the static read and createDefaultHttpClient lock the class.
   */
  public static HttpExecutor createInstance()
  {
    return new HttpExecutor();
  }

  
  /**
   * Encode parameters for url.
   * 
   * @param params - bundle with url parameters
   */
  public synchronized String encodeParams(Bundle params)
  {
    // Returning "" lets callers append the result unconditionally without leaving a bare "?".
    if( params == null || params.isEmpty() )
    {
      return "";
    }
    
    // Example: keys a="1 2" and b="x&y" give "?a=1+2&b=x%26y"; pair order follows the Bundle's
    // keySet iteration.
    StringBuffer result = new StringBuffer("?");
    Set<String> keys = params.keySet();
    Iterator<String> it = keys.iterator();
    while( it.hasNext() )
    {
      String key = it.next();
      try
      {
        result.append( URLEncoder.encode(key, "utf-8" ) );
        result.append( "=" );
        // A missing or non-String value makes getString return null, and URLEncoder.encode then
        // throws NullPointerException, which this catch does not handle.
        result.append( URLEncoder.encode( params.getString( key ), "utf-8" ) );
        // The separator is added only when another key follows, so no trailing "&" appears.
        if( it.hasNext() )
        {
          result.append( "&" );
        }
      }
      catch( UnsupportedEncodingException e )
      {
        // Should never happen
        throw new RuntimeException( "Wrong encoding" );
      }
    }
    
    return result.toString();
  }
  
  
  
  /**
   * Encode string for url.
   * 
   * @param string - string for encoding
   */
  public synchronized String encodeString( String string )
  {
    // Stays null if encoding fails; a null argument throws NullPointerException at toString.
    String result = null;
    try
    {
      result = URLEncoder.encode( string.toString(), "utf-8" );
    }
    catch( UnsupportedEncodingException e ) 
    {
      Logger.d( TAG, "--- Error encoding path = " + string );
    }
    
    return result; 
  }
  
  
  
  /**
   * Create and return params with tweaked settings.
   * @return Tweaked HTTP params.
   */
  private static BasicHttpParams getConfiguredHttpParams()
  {
    BasicHttpParams httpParams = new BasicHttpParams();
    // This timeout bounds the wait for a free connection from the pool, not the network.
    ConnManagerParams.setTimeout( httpParams, SOCKET_TIMEOUT );
    ConnManagerParams.setMaxConnectionsPerRoute( httpParams, new ConnPerRouteBean( MAX_CONNECTIONS ) );
    ConnManagerParams.setMaxTotalConnections( httpParams, MAX_CONNECTIONS );

    HttpConnectionParams.setConnectionTimeout( httpParams, SOCKET_TIMEOUT );
    HttpConnectionParams.setSoTimeout( httpParams, SOCKET_TIMEOUT );
    // Disables Nagle's algorithm so small requests are sent without delay.
    HttpConnectionParams.setTcpNoDelay( httpParams, true );
    HttpConnectionParams.setSocketBufferSize( httpParams, SOCKET_BUFFER_SIZE );
    
    HttpProtocolParams.setVersion( httpParams, HttpVersion.HTTP_1_1 );
    
    return httpParams;
  }
  

  /**
   * Create thread-safe instance of HTTP client.
   * 
   * @return Thread-safe HTTP client.
   */
  public synchronized static HttpClient createDefaultHttpClient()
  {
    // Every call builds a new connection pool; the caller owns it and must shut its connection
    // manager down, as the openUrl and doPostUrl methods do in finally.
    final BasicHttpParams httpParams = getConfiguredHttpParams();
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80) );
    schemeRegistry.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443) );

    ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager( httpParams, schemeRegistry );
    DefaultHttpClient httpClient = new DefaultHttpClient( manager, httpParams );
    // Apache consults this handler when execution throws an IOException, separate from the 500
    // handling in openUrl.
    httpClient.setHttpRequestRetryHandler( new HttpRetryHandler( MAX_RETRIES ) );

    return httpClient;
  }
  
  
  
  /**
   * Open http url with HTTP GET method.
   * 
   * @param url - url for connection
   * @param params - url parameters
   */
  public synchronized String openUrl( String url, Bundle params ) throws Exception
  {
    // Delegates with doPost false, so the request is a GET.
    return openUrl( url, params, false ); 
  }
  
  
  
  /**
   * Retrieve response for specified URL with GET or POST method.
   * 
   * @param url - base url
   * @param params - url parameters
   * @param doPost - utility flag to determine which http method to use
   */
  public synchronized String openUrl( String url, Bundle params, boolean doPost ) throws Exception
  {
    HttpClient httpClient = null;
    int statusCode;
    HttpResponse resp;
    // Three extra attempts, so up to four requests are sent in total.
    byte retries = MAX_RETRIES;
    
    // Construct full url
    if( params != null )
    {
      // Null params leave the url unchanged; an empty Bundle appends "".
      url += encodeParams( params );
    }
    
    Logger.d( TAG, "-- Url = " + url );
    
    try
    {
      // Create client
      do
      {
        // A fresh client is built for every attempt. Its connection manager is shut down before a
        // retry and in the finally block.
        httpClient = createDefaultHttpClient();
       
        // Create request
        HttpRequestBase request = doPost ? new HttpPost(url) : new HttpGet(url);
        
        // Execute
        resp = httpClient.execute( request );
        statusCode = resp.getStatusLine().getStatusCode();
        // Trace for four 500 replies: retries goes 3, 2, 1, 0, and the fourth 500 with retries 0
        // fails this test, falls to the next branch, logs and returns null.
        if( statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR && retries != 0 )
        {
          Logger.d( TAG, "-- Do retry connection. statusCode = " + HttpStatus.SC_INTERNAL_SERVER_ERROR );
          retries--;
          // Only the last client is shut down in finally, so each abandoned client must release
          // its connections here.
          httpClient.getConnectionManager().shutdown();
          // Waits 1.5 s. Once retries reaches 0, a further 500 falls to the branch below and
          // gives null.
          SystemClock.sleep( 1500L );
          // In a do-while(true) the continue jumps to the always-true condition and starts the
          // next attempt.
          continue;
        }
        else if( statusCode != HttpStatus.SC_OK )
        {
          Logger.e( TAG, new Exception( "Http connection status code = " + statusCode ) );
          // Any status other than 200 ends here, including other 2xx codes; the finally block
          // still shuts the client down.
          return null;
        }
        
        break;
      }
      while( true );
      
      // Reached only on status 200; the body must be read before finally shuts the manager down,
      // since that would close the connection under the stream.
      String result = read( resp.getEntity().getContent() );
      return result;
    }
    catch( Exception e )
    {
      Logger.e( TAG, e );
      // Every exception, including ones from reading the body, is wrapped, so callers see only
      // NetworkException.
      throw new NetworkException( "Http connection problem", e );
    }
    finally
    {
      if( httpClient != null )
      {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }
  
  
  
  public String openUrl2( String url, Bundle params, boolean doPost ) throws Exception
  {
    // Uses HttpUtils.encodeParams rather than this class's own encodeParams.
    String fullUrl = url + HttpUtils.encodeParams( params );
    Logger.d( TAG, "--- Load url = " + fullUrl );
    
    HttpURLConnection con = null;
    try
    {
      URL urlObject = new URL( fullUrl );
      con = (HttpURLConnection) urlObject.openConnection();
      
      // Connect and read timeouts here are 20 s and 10 s, not SOCKET_TIMEOUT.
      con.setConnectTimeout( 20000 );
      con.setReadTimeout( 10000 );
      con.setRequestMethod( doPost ? "POST" : "GET" );
      // No status check follows; for error statuses HttpURLConnection.getInputStream throws an
      // IOException, which the catch below wraps.
      con.connect();
      
      String result = read( con.getInputStream() );
      return result;
    }
    catch( IOException e )
    {
      Logger.e( TAG, e );
      throw new NetworkException( "Network connection problem", e );
    }
    finally
    {
      if( con != null )
      {
        // Runs after the body is read or after a failure, releasing the connection either way.
        con.disconnect();
      }
    }
  }
  
  
  
  public String openUrl3( String url, Bundle params, boolean doPost ) throws Exception
  {
    String fullUrl = url + HttpUtils.encodeParams( params );
    Logger.d( TAG, "--- Load url = " + fullUrl );
    
    try
    {
      HttpRequest request = doPost ? HttpRequest.post( fullUrl ) : HttpRequest.get( fullUrl );
      
      // Asking for the code opens the connection and sends the request.
      int statusCode = request.code();
      String response = null;
      if( statusCode != HttpStatus.SC_OK )
      {
        Logger.e( TAG, new Exception( "Http connection status code = " + statusCode ) );
        return null;
      }
      
      // body() reads the whole response using the charset the response declares.
      response = request.body();
      
      return response;
    }
    catch( HttpRequest.HttpRequestException e )
    {
      Logger.e( TAG, e );
      throw new NetworkException( "Network connection problem", e );
    }
    catch( Exception e )
    {
      Logger.e( TAG, e );
      throw new NetworkException( "Network connection problem", e );
    }
  }
	
	
	
  /**
   * Retrieve response for specified URL with POST method and POST body.
   * 
   * @param url - base url
   * @param queryString - parameters in query string format
   * @param headers - headers to be used in request
   */
  public synchronized String doPostUrl( String url, String queryString, Bundle headers ) throws Exception
  {
    HttpClient httpClient = null;
    HttpResponse resp;
    InputStream instream;
    
    Logger.d( TAG, "-- Url = " + url );
    
    try
    {
      // Create client
      httpClient = createDefaultHttpClient();
       
      // Create request
      HttpPost post = new HttpPost( url );
      
      // Both the headers and the body are optional: a null result or null queryString leaves that
      // part off the request.
      Header[] httpHeaders = HttpUtils.createHeaders( headers );
      
      if( queryString != null )
      {
        // queryString is sent as the raw body, with no further encoding.
        post.setEntity( HttpUtils.createStringEntiry( queryString ) );
      }
      if( httpHeaders != null )
      {
        post.setHeaders( httpHeaders );
      }
      
      // Execute
      resp = httpClient.execute( post );
      instream = resp.getEntity().getContent();
      Header contentEncoding = resp.getFirstHeader( HTTP.CONTENT_ENCODING ) ;
      // The comparison ignores case, so "GZIP" is unwrapped too; any other encoding is read as is.
      if( contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase( "gzip" ) )
      {
        instream = new GZIPInputStream( instream );
      }
      
      String result = read( instream );
      
      return result;
    }
    catch( Exception e )
    {
      Logger.e( TAG, e );
      throw new NetworkException( "Http connection problem", e );
    }
    finally
    {
      if( httpClient != null )
      {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }
  
  
  
  /**
   * Same flow as the String overload, but the Bundle is encoded into the body with an empty
   * prefix.
   */
  public synchronized String doPostUrl( String url, Bundle params, Bundle headers ) throws Exception
  {
    HttpClient httpClient = null;
    HttpResponse resp;
    InputStream instream;
    
    Logger.d( TAG, "-- Url = " + url );
    
    try
    {
      // Create client
      httpClient = createDefaultHttpClient();
       
      // Create request
      HttpPost post = new HttpPost( url );
      
      Header[] httpHeaders = HttpUtils.createHeaders( headers );
      
      if( params != null )
      {
        // Null params send a POST with no body.
        post.setEntity( HttpUtils.createStringEntiry( HttpUtils.encodeParams( "", params ) ) );
      }
      if( httpHeaders != null )
      {
        post.setHeaders( httpHeaders );
      }
      
      // Execute
      resp = httpClient.execute( post );
      instream = resp.getEntity().getContent();
      Header contentEncoding = resp.getFirstHeader( HTTP.CONTENT_ENCODING ) ;
      if( contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase( "gzip" ) )
      {
        instream = new GZIPInputStream( instream );
      }
      
      String result = read( instream );
      
      return result;
    }
    catch( Exception e )
    {
      Logger.e( TAG, e );
      throw new NetworkException( "Http connection problem", e );
    }
    finally
    {
      if( httpClient != null )
      {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }
  
  
  
  /**
   * Locks the class, so body reads from all instances run one at a time; bytes are decoded with
   * the platform default charset.
   */
  public static synchronized String read( InputStream stream ) throws IOException
  {
    StringBuilder strBuf = new StringBuilder();
    BufferedReader reader = new BufferedReader( new InputStreamReader( stream ) );
    
    try
    {
      String line = reader.readLine();
      while( line != null )
      {
        // readLine strips line breaks, so they are put back between lines.
        strBuf.append( line );
        line = reader.readLine();
        if( line != null )
        {
          // Example: "a\r\nb\n" becomes "a\nb"; line endings become "\n" and a trailing line break
          // is dropped.
          strBuf.append( '\n' );
        }
      }
    }
    finally
    {
      // The stream is closed even when reading fails, so callers must not reuse it.
      stream.close();
    }
    
    return strBuf.toString();
  }
  
}
