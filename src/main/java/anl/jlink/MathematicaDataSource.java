package anl.jlink;

import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathLinkException;
import com.wolfram.jlink.StdLink;

import uchicago.src.sim.analysis.Sequence;

/**
 * Chart sequence whose value comes from evaluating the handler with no arguments each time it is
 * read.
 */
public class MathematicaDataSource implements Sequence {

  String handler;
  KernelLink usersLink;

  public MathematicaDataSource(String handler) {
    this.handler = handler;
  }

  public double getSValue() {
    // The value is 0.0 when there is no link, the handler is empty, or the link fails.
    double value = callMathHandler0(new Object[] {});
    try {
      return value;
    } catch (Exception e) {
    	e.printStackTrace();
    }
    return 0;
  }

  protected KernelLink getLink() {
    return usersLink != null ? usersLink : StdLink.getLink();
  }

  public void step(Object[] args) {
    callMathHandler0(args);
  }

  protected void callVoidMathHandler() {
    callVoidMathHandler(new Object[] {});
  }

  protected void callVoidMathHandler(Object[] args) {
    callMathHandler0(args);
  }

  private double callMathHandler0(Object[] args) {
    KernelLink link = getLink();
    if (link == null)
      return (0.0);

    double result = 0.0;
    if (!handler.equals("")) {
      int numArgs = args == null ? 0 : args.length;
      // Only the link of the kernel that called into Java needs a transaction before a callback.
      if (link.equals(StdLink.getLink()))
        StdLink.requestTransaction();
      // Locks the link so this request and its reply are not mixed with other threads' packets.
      synchronized (link) {
        try {
          link.putFunction("EvaluatePacket", 1);
          link.putNext(link.FUNCTION);
          // Put the function argument count
          link.putArgCount(numArgs);
          // put the function name
          link.putFunction("ToExpression", 1);
          link.put(handler);
          // put the args if they exist
          for (int i = 0; i < numArgs; i++) {
            link.put(args[i]);
          }
          link.endPacket();
          // The handler must return something readable as a double. Otherwise getDouble throws and
          // the result stays 0.0.
          link.waitForAnswer();
          result = link.getDouble();
        } catch (MathLinkException exc) {
          // The error is reported; resetting it and dropping the unread reply keeps the link usable
          // for the next read.
          exc.printStackTrace();
          link.clearError();
          link.newPacket(); // make sure to clear any data that wasn't
          // requested
        }
      }
    }
    return result;
  }
}
