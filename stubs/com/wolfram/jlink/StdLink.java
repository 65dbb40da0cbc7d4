package com.wolfram.jlink;

/**
 * Stand-in for J/Link's StdLink: holds the link of the kernel that called into Java. The host sets
 * it, as J/Link does when Mathematica calls into Java.
 */
public class StdLink {
  private static volatile KernelLink link;

  public static KernelLink getLink(){
    return link;
  }

  public static void setLink(KernelLink kernelLink){
    link = kernelLink;
  }

  /** The stand-in kernel answers each packet at once, so there is no transaction to wait for. */
  public static void requestTransaction(){
  }
}
