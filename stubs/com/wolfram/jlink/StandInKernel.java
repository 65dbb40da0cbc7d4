package com.wolfram.jlink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the Mathematica kernel at the far end of the link. Functions are defined in Java;
 * each packet EvaluatePacket[ToExpression[name][args...]] is evaluated on endPacket() and its
 * answer waits on the link until it is read or dropped.
 */
public class StandInKernel implements KernelLink {
  /** Each evaluated expression as text, such as f[1, 2]. */
  public final List<String> evaluated = new ArrayList<String>();
  private final Map<String, Function<Object[], Object>> definitions = new HashMap<String, Function<Object[], Object>>();
  private final LinkedList<Object> answers = new LinkedList<Object>();
  private final List<Object> args = new ArrayList<Object>();
  private String name;
  private boolean nameNext, closed;

  public void define(String name, Function<Object[], Object> body){
    definitions.put(name, body);
  }

  /** Breaks the link: each packet sent after this fails. */
  public void close(){
    closed = true;
  }

  public void putFunction(String f, int argCount) throws MathLinkException {
    if (closed)
      throw new MathLinkException("link is closed");
    if (f.equals("EvaluatePacket")){
      name = null;
      args.clear();
    }
    nameNext = f.equals("ToExpression");
  }

  public void putNext(int type){
  }

  public void putArgCount(int argCount){
  }

  public void put(Object obj){
    if (nameNext){
      name = String.valueOf(obj);
      nameNext = false;
    }else{
      args.add(obj);
    }
  }

  public void endPacket(){
    StringBuilder text = new StringBuilder(name).append('[');
    for (int i = 0; i < args.size(); i++){
      text.append(i == 0 ? "" : ", ").append(args.get(i));
    }
    String expr = text.append(']').toString();
    evaluated.add(expr);
    Function<Object[], Object> body = definitions.get(name);
    // A name with no definition stays unevaluated and answers its own text.
    answers.add(body == null ? expr : body.apply(args.toArray()));
  }

  public void discardAnswer(){
    answers.poll();
  }

  public int waitForAnswer(){
    return answers.size();
  }

  public double getDouble() throws MathLinkException {
    if (!(answers.peek() instanceof Number))
      throw new MathLinkException("not a number: " + answers.peek());
    return ((Number) answers.poll()).doubleValue();
  }

  public void clearError(){
  }

  public void newPacket(){
    answers.poll();
  }
}
