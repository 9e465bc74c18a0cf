import org.junit.Test;

/** One test a job of shared/JOBS.md, each through KickStone started headless. */
public class JobsTest
{
  @Test
  public void startShowsTheSplashThenTheMenu() throws Exception
  {
    Phone.start();
    Phone.await(SplashCanvas.class);
    Phone.await(MenuCanvas.class);
  }
}
