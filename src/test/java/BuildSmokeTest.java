import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesLoad() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Screen Capture", c.getString(com.dorvalia.screen.capture.R.string.app_name));
    }
}
