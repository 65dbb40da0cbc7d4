package anl.jlink;

import com.wolfram.jlink.Expr;
import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathLinkException;
import com.wolfram.jlink.StdLink;

import uchicago.src.sim.engine.BasicAction;

/**
 * A repast action to call a Mathematica function. Instances of this class are
 * created by MathematicaModel and called by Repast's Schedule.
 */
public class MathematicaAction extends BasicAction {
  
  private KernelLink usersLink;
  Object[] args;
  String handler;

  public MathematicaAction(String handler){
    this.handler = handler;
  }

  public MathematicaAction(String handler, Object[] args){
    this.handler = handler;
    this.args = args;
  }

  public void execute(){
    if (args == null){
      callVoidMathHandler();
    }else{
      callVoidMathHandler(args);
    }
  }

  protected KernelLink getLink(){
    return usersLink != null ? usersLink : StdLink.getLink();
  }

  public void step(Object[] args){
    callMathHandler0(args);
  }

  protected void callVoidMathHandler(){
    callVoidMathHandler(new Object[]{});
  }

  protected void callVoidMathHandler(Object[] args){
    callMathHandler0(args);
  }

  private Expr callMathHandler0(Object[] args){
    // An explicitly set link wins; otherwise this uses the link of the kernel that called into
    // Java. With neither, the call is skipped.
    KernelLink link = getLink();
    if (link == null)
      return null;

    // An empty handler sends nothing. A null handler throws here.
    if (!handler.equals("")){
      int numArgs = args == null ? 0 : args.length;
      // A call back into the kernel that called into Java must first request a transaction. A
      // separately set link does not need one.
      if (link.equals(StdLink.getLink()))
	StdLink.requestTransaction();
      // Locks the link so packets from different threads (scheduler, GUI) cannot interleave on it.
      synchronized (link) {
	try {
	  // Sends EvaluatePacket[ToExpression[handler][args...]]. For example, handler "f" with args
	  // {1, 2} evaluates f[1, 2].
	  link.putFunction("EvaluatePacket", 1);
	  link.putNext(link.FUNCTION);
	  // Put the function argument count
	  link.putArgCount(numArgs);
	  // put the function name
	  link.putFunction("ToExpression", 1);
	  link.put(handler);
	  // put the args if they exist
	  for (int i = 0; i < numArgs; i++){
	    link.put(args[i]);
	  }
	  link.endPacket();
	  // The reply is read and thrown away so the link is ready for the next packet.
	  link.discardAnswer();
	} catch (MathLinkException exc) {
	  // On failure, the error is reported, then its state is reset and any unread data is dropped
	  // so later calls can use the link.
	  exc.printStackTrace();
	  link.clearError();
	  link.newPacket(); // make sure to clear any data that wasn't requested
	}
      }
    }
    return null;
  }
}
