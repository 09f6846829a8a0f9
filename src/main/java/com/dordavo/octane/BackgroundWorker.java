package com.dordavo.octane;

import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * The Class BackgroundWorker periodically invokes a list of methods
 * on a background thread until a stop is requested.
 */
public class BackgroundWorker extends Thread
{
  private LinkedList<Method> pendingMethods = new LinkedList<Method>();
  private int sleepMillis;

  /**
   * Volatile so a stop set from another thread is seen here. It is checked only before each sleep,
   * so a stop during sleep still lets one more full pass run.
   */
  private volatile boolean stopRequested;

  @Override public void run()
  {
    try
    {
      for( ; ; )
      {
        if( this.stopRequested )
          return;
        Thread.sleep( this.sleepMillis );
        for( Method method : this.pendingMethods )
        {
          try
          {
            // each method is called with a single null argument
            method.invoke( this, new Object[]{ null } );
          }
          catch( Exception ex )
          {
            // A failing method is logged, and the remaining methods still run in this pass.
            ex.printStackTrace();
          }
        }
      }
    }
    catch( InterruptedException ex )
    {
      // An interrupt ends the loop for good, even mid-sleep, so the worker cannot be resumed.
      System.out.println( ex.getMessage() );
    }
  }

}
