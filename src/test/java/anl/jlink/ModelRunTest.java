package anl.jlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

import com.wolfram.jlink.StandInKernel;
import com.wolfram.jlink.StdLink;

import uchicago.src.sim.engine.Controller;

/**
 * MathematicaModel loaded, stepped, run, stopped and exited as Mathematica drives it.
 */
public class ModelRunTest {
  StandInKernel kernel = new StandInKernel();
  /**
   * A new model per test, since JUnit makes a new instance for each test method.
   */
  MathematicaModel model = MathematicaModel.create("model", "init", "end", "exit");
  JFrame display = new JFrame("display");

  @Before
  public void setLink(){
    StdLink.setLink(kernel);
    kernel.define("v", a -> 1);
    model.registerDisplay(display);
  }

  Controller start(String chart){
    model.addChartDataSource(chart, "v");
    model.start();
    return (Controller) model.getController();
  }

  /** Steps one tick and returns what it evaluated, sorted, after checking that the chart came last. */
  List tick(Controller controller){
    int before = kernel.evaluated.size();
    controller.stepRun();
    // Only the entries this tick added; they are sorted because the order among same-tick handlers
    // is not asserted.
    List done = new ArrayList(kernel.evaluated.subList(before, kernel.evaluated.size()));
    assertEquals("v[]", done.get(done.size() - 1));
    Collections.sort(done);
    return done;
  }

  static Frame frame(String title){
    for (Frame f : Frame.getFrames()){
      if (f.getTitle().equals(title)) return f;
    }
    return null;
  }

  /**
   * "once" runs only at tick 2, "each" at every tick from 2, and "every" with argument 5 at ticks
   * 2 and 4; init runs only in tick 1.
   */
  @Test
  public void stepsRunInitThenEachHandlerOnItsTicks(){
    model.scheduleMethodAt("once", new Object[]{"a"}, 2);
    model.scheduleMethodBeginning("each", 2);
    model.scheduleMethodAtInterval("every", new Object[]{5}, 2);
    Controller controller = start("steps");
    // The registered display is shown by the first tick, not by start().
    assertFalse(display.isVisible());
    assertEquals(Arrays.asList("init[]", "v[]"), tick(controller));
    assertTrue(display.isVisible());
    assertTrue(frame("steps").isVisible());
    assertEquals(Arrays.asList("each[]", "every[5]", "once[a]", "v[]"), tick(controller));
    assertEquals(Arrays.asList("each[]", "v[]"), tick(controller));
    assertEquals(Arrays.asList("each[]", "every[5]", "v[]"), tick(controller));
  }

  @Test
  public void stopRunsTheEndHandlerOnceAndANewRunStartsAfresh() throws Exception {
    Controller controller = start("stop");
    controller.startRun();
    Thread.sleep(200);
    // The second stopRun finds no run begun, so end[] is evaluated exactly once.
    controller.stopRun();
    controller.stopRun();
    // A time above 1 shows the runner thread stepped more than one tick in the 200 ms.
    assertTrue(model.getSchedule().getCurrentTime() > 1);
    assertEquals("end[]", kernel.evaluated.get(kernel.evaluated.size() - 1));
    assertEquals(1, Collections.frequency(kernel.evaluated, "end[]"));
    assertFalse(display.isDisplayable());
    // After a stop, the next step sets the model up again, so init[] runs and the clock restarts
    // at 1.
    assertEquals(Arrays.asList("init[]", "v[]"), tick(controller));
    assertEquals(1, model.getSchedule().getCurrentTime(), 0);
  }

  @Test
  public void exitEndsTheRunThenRunsTheExitHandlerAndClosesWindows(){
    JFrame window = new JFrame("window");
    window.setVisible(true);
    model.registerWindow(window);
    Controller controller = start("exit");
    // Starting again reuses the existing controller.
    model.start();
    assertSame(controller, model.getController());
    tick(controller);
    controller.exit();
    List evaluated = kernel.evaluated;
    // Exit stops the run first, so end[] precedes exit[].
    assertEquals(Arrays.asList("end[]", "exit[]"), evaluated.subList(evaluated.size() - 2, evaluated.size()));
    assertEquals(1, Collections.frequency(evaluated, "exit[]"));
    assertFalse(window.isVisible());
    assertFalse(display.isDisplayable());
    assertFalse(frame("exit").isDisplayable());
  }
}
