/*
 * Wraps one SpeechRecognizer for a fragment that is also its SpeechListener. initialize creates
 * the recognizer, setTargetLetter picks the expected word, and startListening asks for free-form
 * recognition. The recognizer's callbacks become the listener's three calls. initialize must run
 * before start, stop, pause or destroy, since recognizer is null until then. setTargetLetter must
 * run before results arrive, or targetWord stays null and no candidate matches.
 */
package speech;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.fragment.app.Fragment;

import com.solrivo.learnabc.R;

import java.util.ArrayList;

/**
 * Listens through Android's speech recognizer and tells the listener whether the child said the
 * target letter's word from listening_words.
 */
public class SpeechHelper implements RecognitionListener {

    private final Fragment host;
    private final SpeechListener listener;
    private SpeechRecognizer recognizer;
    private String targetWord;

    /**
     * The type bound makes one host object serve both as the fragment, for context and resources,
     * and as the listener.
     */
    public <T extends Fragment & SpeechListener> SpeechHelper(T host) {
        this.host = host;
        this.listener = host;
    }

    public void initialize() {
        recognizer = SpeechRecognizer.createSpeechRecognizer(host.requireContext());
        recognizer.setRecognitionListener(this);
    }

    /**
     * Letter ids start at 1, so letter 1 listens for entry 0.
     */
    public void setTargetLetter(int letterId) {
        // Letter id 0, or any id above the array length, throws ArrayIndexOutOfBoundsException.
        targetWord = host.getResources().getStringArray(R.array.listening_words)[letterId - 1];
    }

    public void startListening() {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The language tag ar asks for Arabic transcripts; these are compared with
        // listening_words.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar");
        recognizer.startListening(intent);
    }

    public void stopListening() {
        recognizer.stopListening();
    }

    public void pause() {
        // cancel ends the attempt without delivering results.
        recognizer.cancel();
    }

    public void destroy() {
        recognizer.destroy();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onProcessingStarted();
    }

    /**
     * Any of the recognizer's candidates may match the target word.
     */
    @Override
    public void onResults(Bundle results) {
        final ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null) {
            for (String match : matches) {
                // Only surrounding spaces are trimmed, so the rest of the candidate must equal the
                // word exactly. The first hit ends the method, so onListeningFinished is not
                // called as well.
                if (match.trim().equals(targetWord)) {
                    listener.onCorrectPronunciation();
                    return;
                }
            }
        }
        listener.onListeningFinished();
    }

    @Override
    public void onError(int error) {
        // Every error code is handled alike, ending the attempt.
        listener.onListeningFinished();
    }

    /**
     * The remaining recognizer callbacks are deliberately empty.
     */
    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    public interface SpeechListener {
        /** The child said the target word. */
        void onCorrectPronunciation();

        /** The recognizer is ready and listening. */
        void onProcessingStarted();

        /** The attempt ended without the target word. */
        void onListeningFinished();
    }
}
