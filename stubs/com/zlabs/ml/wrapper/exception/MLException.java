// Stand-in for the outside ML library class com.zlabs.ml.wrapper.exception.MLException (not public):
// the checked exception of the com.zlabs.ml stand-ins.
package com.zlabs.ml.wrapper.exception;

public class MLException extends Exception
{
	public MLException(String message)
	{
		super(message);
	}

	public MLException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
