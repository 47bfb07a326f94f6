/*
 * Robolectric tests covering several areas: the app set ID path with its fallback and status
 * remapping, a fake binder service reached through two proxy base classes, coroutine context keys
 * and starting, confetti size and vector math, and a themed check box's tint. Main-looper work is
 * run by idling the shadow looper before results are read. The binder tests use hand-made stubs
 * and reflection instead of a running Play services.
 */
package app.appset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.*;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zza;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Field;
import java.util.*;

import coroutines.context.*;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import material.checkbox.ThemedCheckBox;
import remote.BinderStub;
import ui.confetti.*;
import ui.confetti.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Robolectric's application, used as the context for each provider.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper runs any pending posts, so the task can be read as soon as this
     * returns.
     */
    private Task<AppSetIdInfo> appSetId(AppSetIdProvider provider) {
        Task<AppSetIdInfo> task = provider.getAppSetIdInfo();
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void appSetIdFromFallback() {
        // A second, separate provider must return the same id, so the id does not belong to one
        // instance.
        AppSetIdInfo info = appSetId(new AppSetIdProvider(app)).getResult();
        assertEquals(AppSetIdInfo.SCOPE_APP, info.getScope());
        assertEquals(info.getId(), appSetId(new AppSetIdProvider(app)).getResult().getId());
    }

    /** The app set service's answer, through the proxy and the callback stub. */
    private static Task<AppSetIdInfo> answer(int status) {
        // A fake service that reads the request, then calls back through the callback binder that
        // follows it. The callback gets a Status and, only for status 0, an info parcel.
        BinderStub service = new BinderStub("com.google.android.gms.appset.internal.IAppSetService") {
            @Override
            protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
                ParcelHelper.readParcelable(data, zza.CREATOR);
                Parcel out = Parcel.obtain();
                // The callback side checks this token before reading the status and info.
                out.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetIdCallback");
                ParcelHelper.writeParcelable(out, new Status(status));
                ParcelHelper.writeParcelable(out, status == 0 ? new zzc("id-1", 2) : null);
                try {
                    // Callback code 1, sent one-way, so there is no reply parcel.
                    data.readStrongBinder().transact(1, out, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
                // The outer call's reply reports no exception.
                reply.writeNoException();
                return true;
            }
        };
        TaskCompletionSource<AppSetIdInfo> source = new TaskCompletionSource<>();
        // The test expects the TaskAppSetIdCallback to complete source when the stub calls back.
        new AppSetServiceProxy(service).requestAppSetId(new zza(null, null), new TaskAppSetIdCallback(null, source));
        return source.getTask();
    }

    @Test
    public void appSetServiceAnswerIsRemapped() throws Exception {
        // Status 0 yields the id the stub sent.
        assertEquals("id-1", answer(0).getResult().getId());

        // Reflection replaces the provider's private client with one that always answers through
        // the fake service with the chosen status.
        Field client = AppSetIdProvider.class.getDeclaredField("client");
        client.setAccessible(true);
        // Each code checks one outcome: 43000 and 15 give errors with fixed messages, 8 keeps its
        // code in an ApiException, and the other codes end in a result of app scope.
        for (int code : new int[] {43000, 15, 8, 43001, 43002, 43003, 17}) {
            AppSetIdProvider provider = new AppSetIdProvider(app);
            client.set(provider, (com.google.android.gms.appset.AppSetIdClient) () -> answer(code));
            Task<AppSetIdInfo> task = appSetId(provider);
            Exception e = task.getException();
            if (code == 43000) {
                assertTrue(e.getMessage().startsWith("Failed to get app set ID due to an internal error."));
            } else if (code == 15) {
                assertTrue(e.getMessage().startsWith("The operation to get app set ID timed out."));
            } else if (code == 8) {
                assertEquals(8, ((ApiException) e).getStatusCode());
            } else {
                assertEquals(AppSetIdInfo.SCOPE_APP, task.getResult().getScope());
            }
        }
    }

    @Test
    public void binderProxiesReachStub() throws Exception {
        List<Integer> received = new ArrayList<>();
        BinderStub stub = new BinderStub("test.IService") {
            @Override
            protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
                // Every transaction starts with one int, which the stub records. The stub treats a
                // null reply as a one-way call and records its code as well.
                received.add(data.readInt());
                if (reply == null) { // one-way
                    received.add(code);
                    return true;
                }
                reply.writeNoException();
                reply.writeInt(code);
                return true;
            }
        };
        // The anonymous subclasses run their calls in instance initializers to reach the protected
        // transact helpers.
        new remote.BinderProxy(stub, "test.IService") {
            {
                Parcel data = obtainParcel();
                data.writeInt(7);
                transact(5, data);
                Parcel oneway = obtainParcel();
                oneway.writeInt(6);
                transactOneway(3, oneway);
            }
        };
        new app.remote.RemoteProxy(stub, "test.IService") {
            {
                Parcel data = newRequestParcel();
                data.writeInt(8);
                assertEquals(9, transact(9, data).readInt());
            }
        };
        // 7 and 6 are the written ints, 3 is the one-way code and 8 is RemoteProxy's int; the code
        // 9 comes back through the reply instead.
        assertEquals(List.of(7, 6, 3, 8), received);

        // A parcel with another interface token is refused: the stub writes a SecurityException
        // into the reply.
        Parcel wrong = Parcel.obtain();
        wrong.writeInterfaceToken("test.IOther");
        Parcel reply = Parcel.obtain();
        stub.transact(1, wrong, reply, 0);
        assertThrows(SecurityException.class, reply::readException);
    }

    static final class Base extends AbstractContextElement {
        static final CoroutineContext.Key<Base> KEY = new CoroutineContext.Key<Base>() { };

        Base(CoroutineContext.Key<?> key) {
            super(key);
        }
    }

    @Test
    public void coroutineContextPieces() {
        // subKey's cast accepts any Base; subSubKey's never casts.
        ContextKey<Base, Base> subKey = new ContextKey<Base, Base>(Base.KEY, e -> e instanceof Base ? (Base) e : null) { };
        ContextKey<Base, Base> subSubKey = new ContextKey<Base, Base>(subKey, e -> null) { };
        // The test expects isKeyOf to hold for the root key but not for the direct base, subKey.
        assertTrue(subSubKey.isKeyOf(Base.KEY));
        assertFalse(subSubKey.isKeyOf(subKey));

        Base element = new Base(Base.KEY);
        Base other = new Base(subKey);
        assertSame(element, subKey.tryCast(element));
        assertSame(element, element.get(Base.KEY));
        // Removing the element's own key leaves the empty context.
        assertSame(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, element.minusKey(Base.KEY));
        CoroutineContext both = element.plus(other);
        // other, made with subKey, is found by subKey in the combined context, and fold counts
        // both elements.
        assertSame(other, both.get(subKey));
        assertEquals(2, (int) both.fold(0, (n, e) -> n + 1));

        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        // Adding to the empty context returns the other context itself.
        assertSame(both, empty.plus(both));
        assertNull(empty.get(Base.KEY));

        List<Object> results = new ArrayList<>();
        // The block appends an exclamation mark to its receiver, so receiver hi resumes the
        // completion with hi!.
        CoroutineStarter.startCoroutine((String r, Continuation<? super String> c) -> r + "!", "hi",
                new Continuation<String>() {
                    public CoroutineContext getContext() {
                        return empty;
                    }

                    public void resumeWith(Object result) {
                        results.add(result);
                    }
                });
        assertEquals(List.of("hi!"), results);
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void confettiModel() {
        // Under xhdpi the density is 2, so 10 with 1f gives 20 pixels.
        assertEquals(20f, new Size(10, 1f).getSizeInPixels(), 0f);
        // 0f is refused in the two-argument form, yet the four-argument form with 2 gives mass 5.
        assertThrows(IllegalArgumentException.class, () -> new Size(10, 0f));
        assertEquals(5f, new Size(10, 0f, 2, null).getMass(), 0f);

        Vector v = new Vector(3f, 4f);
        v.add(v);
        v.multiplyBy(3f);
        v.divideBy(2f);
        // (3,4) added to itself is (6,8); times 3 is (18,24); halved is (9,12).
        assertEquals(new Vector(9f, 12f), v);
        // The test expects copyWithDefaults to take x as 5 and keep y from v, 12.
        assertEquals(new Vector(5f, 12f), Vector.copyWithDefaults(v, 5f, 0f, 2, null));
        assertEquals(new Vector(0f, 4f), new Vector(3f, 4f, 1, null));

        ConfettiConfig config = new ConfettiConfig();
        // The default config equals one built with false and 2000, and changing the flag breaks
        // equality.
        assertEquals(new ConfettiConfig(false, 2000L), config);
        assertFalse(config.equals(new ConfettiConfig(true, 2000L)));
    }

    @Test
    public void themedCheckBoxTint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context themed = new ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light);
        // plain sets no buttonTint, so its tint comes from the theme; tinted sets buttonTint
        // directly.
        ThemedCheckBox plain = new ThemedCheckBox(themed, Robolectric.buildAttributeSet().build());
        ThemedCheckBox tinted = new ThemedCheckBox(themed, Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.buttonTint, "#ff0000").build());
        LinearLayout root = new LinearLayout(themed);
        root.addView(plain);
        root.addView(tinted);
        activity.setContentView(root);

        ColorStateList tint = CompoundButtonCompat.getButtonTintList(plain);
        int on = android.R.attr.state_enabled;
        int checked = android.R.attr.state_checked;
        // The checked and unchecked colors are what the theme's tint is expected to resolve to.
        assertEquals(0xff03dac6, tint.getColorForState(new int[] {on, checked}, 0));
        assertEquals(0xff757575, tint.getColorForState(new int[] {on}, 0));
        // An explicit buttonTint becomes the whole tint list, so its default color is the given
        // value.
        assertEquals(0xffff0000, CompoundButtonCompat.getButtonTintList(tinted).getDefaultColor());
    }
}
