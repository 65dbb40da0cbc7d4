package com.wolfram.jlink;

/**
 * Stand-in for J/Link's MathLinkException: a link operation failed.
 */
public class MathLinkException extends Exception {
  public MathLinkException(String message){
    super(message);
  }
}
