package com.lannedor.lib2.http;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * Retries a request that failed with an I/O error, up to the given number of times.
 */
public class HttpRetryHandler extends DefaultHttpRequestRetryHandler
{
  public HttpRetryHandler( int maxRetries )
  {
    super( maxRetries, false );
  }
}
