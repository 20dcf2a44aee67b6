package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mediatek.aovtestapp.R;
import com.mediatek.aovtestapp.view.AovControlPanel;
import com.mediatek.aovtestapp.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import vendor.mediatek.hardware.camera.aovservice.AovServiceStandIn;
import vendor.mediatek.hardware.camera.aovservice.IAovService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (the device property that lets the app start, the HAL stand-in
 * in the service registry), launches MainActivity as the launcher would, prints what the screen
 * shows and saves it as target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "]";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void start() throws IOException {
        SystemProperties.set("persist.vendor.aovap.force.show", "1");
        ServiceManager.addService(IAovService.DESCRIPTOR + "/default", new AovServiceStandIn());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ViewGroup panels = activity.findViewById(R.id.ll_main);
        for (int i = 0; i < panels.getChildCount(); i++) {
            AovControlPanel panel = (AovControlPanel) panels.getChildAt(i);
            System.out.println(((TextView) panel.findViewById(R.id.tv_camera_apply_key)).getText()
                    + ": resolution " + panel.getConfiguration().getResolution()
                    + ", fps " + panel.getConfiguration().getFps() + ", shows " + texts(panel));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png");
    }
}
