/*
 * Binds the views of the note detail screen into fields of a NoteDetailsActivity and clears them
 * again. The constructor looks up each view by its id under the given source view and, for most
 * fields, casts it to the field's type before assigning it. unbind drops the activity reference
 * first and then nulls every field, so each binding can be cleared once.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.note.widget.DetailCustomLayout;
import com.belletro.weather.module.note.widget.MusicCardView;
import com.belletro.weather.module.note.widget.NewNoteEditText;
import com.belletro.weather.module.note.widget.StationeryView;
import com.belletro.weathercal.R;

public class NoteDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled; it stays set until unbind, and null marks the
   * bindings as already cleared.
   */
  private NoteDetailsActivity target;

  @UiThread
  public NoteDetailsActivity_ViewBinding(NoteDetailsActivity target, View source) {
    this.target = target;

    // Every lookup is required: ButterKnife's Utils throws IllegalStateException when the id is
    // absent under source or the view is not of the given class, and the quoted text names the
    // field in that message, so layout edits must keep these ids and types.
    target.mPlayBgMusic = Utils.findRequiredViewAsType(source, R.id.play_music_img, "field 'mPlayBgMusic'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'rootLayout'", DetailCustomLayout.class);
    target.mDateDay = Utils.findRequiredViewAsType(source, R.id.date_days, "field 'mDateDay'", TextView.class);
    target.mRTFEditText = Utils.findRequiredViewAsType(source, R.id.note_content, "field 'mRTFEditText'", NewNoteEditText.class);
    target.mPreviousNote = Utils.findRequiredViewAsType(source, R.id.previous_note, "field 'mPreviousNote'", ImageView.class);
    target.mNextNote = Utils.findRequiredViewAsType(source, R.id.next_note, "field 'mNextNote'", ImageView.class);
    target.mTextToSpeech = Utils.findRequiredViewAsType(source, R.id.text_to_speech, "field 'mTextToSpeech'", ImageView.class);
    target.mEncryptNote = Utils.findRequiredViewAsType(source, R.id.encrypt_img_view, "field 'mEncryptNote'", ImageView.class);
    target.mShareNote = Utils.findRequiredViewAsType(source, R.id.share_note, "field 'mShareNote'", ImageView.class);
    target.mMorePerations = Utils.findRequiredViewAsType(source, R.id.more_perations, "field 'mMorePerations'", ImageView.class);
    target.mEditNote = Utils.findRequiredViewAsType(source, R.id.edit_note, "field 'mEditNote'", ImageView.class);
    target.mSpeechFloatContain = Utils.findRequiredViewAsType(source, R.id.text_to_speech_float_layout, "field 'mSpeechFloatContain'", LinearLayout.class);
    target.mStationery = Utils.findRequiredViewAsType(source, R.id.stationery_view, "field 'mStationery'", StationeryView.class);
    // The app bar is looked up without a cast, so any view type under this id is accepted.
    target.mAppBar = Utils.findRequiredView(source, R.id.toolbar_note_detail, "field 'mAppBar'");
    target.mMusicCard = Utils.findRequiredViewAsType(source, R.id.note_music_card, "field 'mMusicCard'", MusicCardView.class);
    target.mAloudPlayView = Utils.findRequiredViewAsType(source, R.id.aloud_stop_play_img_view, "field 'mAloudPlayView'", ImageView.class);
    target.mComprehend = Utils.findRequiredViewAsType(source, R.id.comprehend_text, "field 'mComprehend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is read into a local and the field is nulled before any clearing, so a second
    // unbind hits the null check and throws instead of touching the activity again.
    NoteDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the view tree; a field added to the
    // constructor needs a matching line here.
    target.mPlayBgMusic = null;
    target.rootLayout = null;
    target.mDateDay = null;
    target.mRTFEditText = null;
    target.mPreviousNote = null;
    target.mNextNote = null;
    target.mTextToSpeech = null;
    target.mEncryptNote = null;
    target.mShareNote = null;
    target.mMorePerations = null;
    target.mEditNote = null;
    target.mSpeechFloatContain = null;
    target.mStationery = null;
    target.mAppBar = null;
    target.mMusicCard = null;
    target.mAloudPlayView = null;
    target.mComprehend = null;
  }
}
