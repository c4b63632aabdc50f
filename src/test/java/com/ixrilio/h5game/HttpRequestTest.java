/*
 * Exercises HttpRequest: a GET whose raw body arrives on the main thread with start and finish
 * notices, a multipart upload whose text field and image the server records, and three failures
 * that each give their own negative error code.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ixrilio.h5game.http.HttpRequest;
import com.ixrilio.h5game.model.TdMessage;
import com.ixrilio.h5game.network.HttpCallback;
import com.ixrilio.h5game.parser.TdParser;
import com.ixrilio.h5game.widget.ProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** HttpRequest against the stats stand-in: methods, threads and error codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest extends AppTestSupport {

    /** Keeps what a request answered, and the thread it answered on. */
    static class Answer<T> implements HttpCallback<T>, ProgressListener {
        T result;
        Integer errorCode;
        /**
         * Whichever callback runs sets this, so a non-null thread means the request has answered.
         */
        Thread thread;
        boolean started;
        boolean finished;

        public void onSuccess(T result) {
            this.result = result;
            thread = Thread.currentThread();
        }

        public void onError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            thread = Thread.currentThread();
        }

        public void onStart() {
            started = true;
        }

        public void onFinish() {
            finished = true;
        }

        /**
         * Runs the main looper, where results are posted, until either callback has fired.
         */
        Answer<T> await() throws InterruptedException {
            AppTestSupport.await(() -> thread != null);
            return this;
        }
    }

    @Test
    public void getWithoutParserAnswersTheBodyOnTheMainThread() throws Exception {
        Answer<String> answer = new Answer<>();
        // With a null parser, the result is the raw response body.
        new HttpRequest<String>(app, HttpRequest.METHOD_GET, answer, null, answer)
                .execute("https://www.gamehub.example/api/wei_duan/get_td?game_id=12");
        answer.await();
        assertEquals("{\"result\":1,\"data\":{\"app_id\":\"6A1F3C0E2B7D4C59\",\"channel_id\":\"h5_official\"}}", answer.result);
        // The callback arrives on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
        assertTrue(answer.started && answer.finished);
    }

    @Test
    public void multipartUploadSendsTheFieldsAndImages() throws Exception {
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);

        Answer<String> answer = new Answer<>();
        // The text field holds non-ASCII characters, so the later lookup finds the recorded
        // request by their form-encoded UTF-8 bytes.
        new HttpRequest<String>(app, Collections.singletonMap("title", "红色 tile"), Collections.singletonMap("avatar", image),
                null, null, answer).execute("http://h5.gamehub.example/ajax/event/info_collect");
        answer.await();
        assertTrue(answer.result.contains("\"code\":0"));
        // The server records the image as its file name and byte count. The count must equal this
        // test's own PNG encoding of the same 8x8 bitmap.
        assertEquals("avatar.png (" + png(image).length + " bytes)", awaitSent("title=%E7%BA%A2%E8%89%B2+tile").getQueryParameter("avatar"));
    }

    @Test
    public void failuresGiveTheirErrorCodes() throws Exception {
        Answer<String> unreachable = new Answer<>();
        // All three requests start before any await, so they run side by side. The codes are -1
        // for the unknown host, -2 for the METHOD_EXTRA request to the site root, and -3 when
        // TdParser returns null.
        new HttpRequest<String>(app, HttpRequest.METHOD_GET, unreachable).execute("http://unknown-host.example/");
        Answer<String> emptyBody = new Answer<>();
        new HttpRequest<String>(app, HttpRequest.METHOD_EXTRA, emptyBody).execute("http://h5.gamehub.example/");
        Answer<TdMessage> parsedNull = new Answer<>();
        new HttpRequest<TdMessage>(app, HttpRequest.METHOD_GET, new TdParser(), parsedNull)
                .execute("https://www.gamehub.example/api/wei_duan/get_td?game_id=99");

        assertEquals(-1, (int) unreachable.await().errorCode);
        assertEquals(-2, (int) emptyBody.await().errorCode);
        assertEquals(-3, (int) parsedNull.await().errorCode);
        // A failed parse leaves the result unset; only the error callback ran.
        assertNull(parsedNull.result);
    }
}
