/*
 * An ArrayList whose elements can also be found by the text their toString() returns: get(String)
 * gives the first element whose text equals the needle exactly, remove(String) removes it, and
 * set(String, E) replaces it and returns its index or -1. Null elements and a null needle never
 * match.
 */
package com.garrobex.serialdevicemanager.utilssio;

import java.util.ArrayList;

public class SearchableList<E> extends ArrayList<E>
{
	private static final long serialVersionUID = 1L;
    //===============================================================================================
	  public E get(String needle) 
	  {
		  int cnt=size();
		  if (needle!=null)
		  {
			  for(int i=0; i<cnt; i++)
			  {
				  E SF=null;
				  // get(i) with an int index calls ArrayList.get, not the String overload.
				  SF=get(i);
				  if(SF!=null)
				  {
					  String t=SF.toString();
					  if(t!=null)
						{
							if(t.contentEquals(needle))
							   {return SF;}
						}				  	
				  }
			  }
		  }		
		 return null;
	  }
	  //-------------------------------------------------------------------------
	  public boolean remove(String needle) 
	  {
		 boolean b=false;
		 E tmp=null;
		 tmp=get(needle);
		 if(tmp!=null)
		 {
			 // tmp has type E, so this calls ArrayList.remove(Object), not remove(String).
			 b=remove(tmp);
		 }
		 
		 return b;
	  }
	  //-------------------------------------------------------------------------
	  public int set( String needle, E e)
	  {
		  int cnt=size();
		  if (needle!=null)
		  {
			  for(int i=0; i<cnt; i++)
			  {
				  E SF=null;
				  SF=get(i);
				  if(SF!=null)
				  {
					  String t=SF.toString();
					  if(t!=null)
						{
							if(t.contentEquals(needle))
							   { set(i,e); return i;}
						}				  	
				  }
			  }
		  }			  
		 return -1;
	  }
	//===============================================================================================
    
    
}
