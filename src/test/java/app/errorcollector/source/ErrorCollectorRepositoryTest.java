package app.errorcollector.source;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import app.errorcollector.dao.ErrorDao;
import app.errorcollector.dao.ErrorDatabaseFactory;
import app.net.model.MessageResponse;
import app.net.model.Result2;
import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.data.network.HttpProviderImp;
import com.torrono.sdk.library.errorcollector.source.local.db.ErrorCollectorDatabase;
import com.torrono.sdk.library.errorcollector.source.remote.ErrorCollectorApi;
import errorcollector.upload.ErrorCollectorQueue;

import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Same stack stored once; a refused batch stays for the next round, an accepted one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCollectorRepositoryTest {
    private int status;
    private final List<RequestBody> sent = new ArrayList<>();

    @Test
    public void dedupesKeepsOnFailureDeletesAfterUpload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CoreModule.INSTANCE.setAppContext(context);
        ErrorCollectorDatabase database = ErrorDatabaseFactory.createDatabase(context, "error_test.db");
        ErrorDao dao = database.getErrorCollectorDao();
        ErrorCollectorApi api = new ErrorCollectorApi() {
            public Object upload(String appId, RequestBody body, Continuation<? super MessageResponse> c) {
                sent.add(body);
                return new MessageResponse(status, "refused");
            }
        };
        ErrorCollectorRepositoryImp repo = new ErrorCollectorRepositoryImp("app1", api, dao, new ErrorCollectorQueue(), new HttpProviderImp());
        Exception error = new IllegalStateException("boom");
        assertEquals(true, run((s, c) -> repo.insertItem(error, c)));
        assertEquals(false, run((s, c) -> repo.insertItem(error, c)));
        assertEquals(true, run((s, c) -> repo.insertItem(new IllegalArgumentException("other"), c)));

        status = 0;
        assertEquals(false, run((s, c) -> repo.upload(c)));
        assertEquals(2, this.<List<?>>run((s, c) -> repo.queryPendingItems(c)).size());

        status = 1;
        assertEquals(true, run((s, c) -> repo.upload(c)));
        assertEquals(0, this.<List<?>>run((s, c) -> repo.queryPendingItems(c)).size());
        assertEquals(2, sent.size());
        database.close();
    }

    /** Runs the call off the main thread (Room refuses queries there); a Result2 gives its value. */
    @SuppressWarnings("unchecked")
    private <T> T run(Function2<CoroutineScope, Continuation<? super Object>, Object> block) throws InterruptedException {
        Object[] out = new Object[1];
        Thread worker = new Thread(() -> {
            try {
                out[0] = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
            } catch (InterruptedException ignored) {
            }
        });
        worker.start();
        worker.join(10000);
        return (T) (out[0] instanceof Result2 ? ((Result2<?>) out[0]).getSuccessValue() : out[0]);
    }
}
