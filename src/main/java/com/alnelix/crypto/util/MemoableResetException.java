/*
 * Unchecked exception that carries only a message; catch blocks for ClassCastException also catch
 * it.
 */
package com.alnelix.crypto.util;

/**
 * 这个类是与Memoable接口对应的一个异常类，
 * 继承自ClassCastException
 */
public class MemoableResetException
    extends ClassCastException
{

	public static final long serialVersionUID = -3234770820504246901L;
	
	public MemoableResetException(String msg)
    {
        super(msg);
    }



}
