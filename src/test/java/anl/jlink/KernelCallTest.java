package anl.jlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.wolfram.jlink.StandInKernel;
import com.wolfram.jlink.StdLink;

/**
 * MathematicaAction and MathematicaDataSource calling the kernel over StdLink's link.
 */
public class KernelCallTest {
  StandInKernel kernel = new StandInKernel();

  @Before
  public void setLink(){
    StdLink.setLink(kernel);
  }

  @Test
  public void actionEvaluatesItsHandler(){
    // Evaluated texts come out as "f[]", "g[1, a]" and "h[2.5]", so step() passes its arguments
    // just as the constructor's arguments are passed.
    new MathematicaAction("f").execute();
    new MathematicaAction("g", new Object[]{1, "a"}).execute();
    new MathematicaAction("h").step(new Object[]{2.5});
    // An empty name and, after the link is cleared, a null link add nothing to evaluated.
    new MathematicaAction("").execute();
    StdLink.setLink(null);
    new MathematicaAction("f").execute();
    assertEquals(Arrays.asList("f[]", "g[1, a]", "h[2.5]"), kernel.evaluated);
  }

  @Test
  public void dataSourceReadsTheHandlersNumber(){
    kernel.define("x", a -> 2.5);
    kernel.define("f", a -> 7);
    // The action's answer of 7 must not stay on the link; the next read returns 2.5, not 7.
    new MathematicaAction("f").execute();
    assertEquals(2.5, new MathematicaDataSource("x").getSValue(), 0);
    // An undefined name answers its own text, not a number, so the source yields 0, and the read
    // after it still gets 2.5.
    assertEquals(0.0, new MathematicaDataSource("undefined").getSValue(), 0);
    assertEquals(2.5, new MathematicaDataSource("x").getSValue(), 0);
    assertEquals(0.0, new MathematicaDataSource("").getSValue(), 0);
    StdLink.setLink(null);
    assertEquals(0.0, new MathematicaDataSource("x").getSValue(), 0);
    assertEquals(Arrays.asList("f[]", "x[]", "undefined[]", "x[]"), kernel.evaluated);
  }

  @Test
  public void aFailedCallIsReported(){
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream stderr = System.err;
    System.setErr(new PrintStream(err, true));
    // Once closed, every packet fails at putFunction; both kinds of call write the failure to
    // stderr, and the source yields 0.
    kernel.close();
    try {
      new MathematicaAction("f").execute();
      assertTrue(err.toString().contains("link is closed"));
      err.reset();
      assertEquals(0.0, new MathematicaDataSource("x").getSValue(), 0);
      assertTrue(err.toString().contains("link is closed"));
    } finally {
      System.setErr(stderr);
    }
  }
}
