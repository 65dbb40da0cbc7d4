/*
 * Bundles a scheduled MathematicaAction with its timing kind and one time value, which
 * MathematicaModel.begin reads.
 */
package anl.jlink;

public class ScheduleParams {
  public static final int SINGLE = 0;
  public static final int INTERVAL = 1;
  public static final int CONSTANT = 2;
  int start, interval, type;
  MathematicaAction action;

  // accepts either a start time or an interval
  public ScheduleParams(MathematicaAction action, int type, int time){
    // Only INTERVAL stores time as the interval; any other type stores it as the start and leaves
    // interval at 0.
    if (type == INTERVAL){
      interval = time;
    }else{
      start = time;
    }
    this.action = action;
    this.type = type;
  }
  
  public int getInterval(){
    return interval;
  }

  public int getStart(){
    return start;
  }

  public int getType(){
    return type;
  }

  public MathematicaAction getAction(){
    return action;
  }
}
