package com.wolfram.jlink;

/**
 * Stand-in for J/Link's KernelLink, the link to a Mathematica kernel: only the members that
 * anl.jlink calls. StandInKernel implements it.
 */
public interface KernelLink {
  int FUNCTION = 1;

  void putFunction(String f, int argCount) throws MathLinkException;
  void putNext(int type) throws MathLinkException;
  void putArgCount(int argCount) throws MathLinkException;
  void put(Object obj) throws MathLinkException;
  void endPacket() throws MathLinkException;
  void discardAnswer() throws MathLinkException;
  int waitForAnswer() throws MathLinkException;
  double getDouble() throws MathLinkException;
  void clearError();
  void newPacket();
}
