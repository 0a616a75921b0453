/*
 * Uploads a recorded voice clip as a multipart request and reports the outcome on the chat screen.
 * The constructor builds the form fields and registers this object as the result callback. run()
 * starts the upload, so the task can be handed to a thread. onResult treats progress above 100 as
 * completion carrying the server reply and -99 as failure, and it posts view updates to the
 * message's container.
 */
package com.a.a.ladydetail;

import android.view.ViewGroup;

import com.quatelin.chat.handler.MultipartUploader;
import com.quatelin.chat.handler.ParamList;
import com.quatelin.chat.handler.ResultCallback;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.framework.emotion.Logger;

import java.io.File;

final class VoiceUploadTask extends MultipartUploader implements Runnable, ResultCallback
{
  final ChatActivity activity;
  private ChatMessage uploadInfo;
  ViewGroup container;

  public VoiceUploadTask(ChatActivity activity, String fileName, String url, ViewGroup container, ChatMessage uploadInfo, int length)
  {
    super(url);
    this.activity = activity;
    this.container = container;
    this.uploadInfo = uploadInfo;
    // The audio file goes under fileUp. The other fields carry the invite id, the sender and
    // target ids, the aac type, the current time and the length passed in.
    ParamList params = ParamList.fromPairs(new Object[] { "fileUp", new File(fileName) });
    params.add("iv", uploadInfo.inviteId);
    params.add("s", "1");
    params.add("mid", activity.application.accountManager.getUserId());
    params.add("wid", activity.targetId);
    params.add("type", "aac");
    // dt carries the device clock's time in ms.
    params.add("dt", new StringBuilder().append(System.currentTimeMillis()).toString());
    params.add("l", new StringBuilder().append(length).toString());
    setProvider(params);
    setListener(this);
  }

  public final void appendRecordId(String id) {
    // The id is appended as &r=, so the url given to the constructor must already contain a query
    // part.
    this.url = (this.url + "&r=" + id);
  }

  public final void onResult(int progress, Object param) {
    boolean failed = false;
    Logger.debug(activity.className, "progress = " + progress);
    // Values up to 100 other than -99 are only logged.
    if (progress > 100) {
      String response = (String)param;
      String[] parts = response.split("-");
      // A reply such as a-b-c-d-e-7 splits into six parts and passes, with 7 read as the duration.
      // Five parts or fewer count as a failure, and so does a last part that is not a number.
      if (parts.length > 5) {
        try {
          int duration = Integer.parseInt(parts[(parts.length - 1)]);
          activity.application.loginManager.sendWithType(activity.targetId, response, duration);
          uploadInfo.serverType = 1;
          uploadInfo.serverType = 1;
          // Posting through the container runs the view change on the thread that drives that
          // view.
          container.post(new UploadProgressHideRunnable(this));
        } catch (Exception e) {
          e.printStackTrace();
          failed = true;
        }
      } else {
        failed = true;
      }
    } else if (progress == -99) {
      failed = true;
    }
    if (failed) {
      // serverType is set to -1 here and to 1 on success, which records the outcome on the message
      // model.
      uploadInfo.serverType = -1;
      container.post(new UploadFailureRunnable(this));
    }
  }

  public final void run() {
    upload();
  }
}
