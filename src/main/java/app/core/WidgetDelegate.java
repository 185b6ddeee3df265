/*
 * Holds one of several widget roles, chosen by the byte kind fixed at construction, and casts
 * target and delegate to whatever types that role needs. The EditText constructor builds a chain
 * from this.delegate through StateDrawable.widget to an inner kind 7 instance whose delegate is
 * the EmojiTextWatcher. setEmojiEnabled, wrapKeyListener and wrapInputConnection all walk that
 * chain. The AbsSeekBar role rebuilds progress drawables as tiled bitmap shapes and keeps the
 * first bitmap it meets in delegate. The action mode methods forward to a callback held in target
 * while driving the popup held in delegate, so calling a method on an instance of another role
 * fails at its cast.
 */
package app.core;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.emoji2.text.EmojiCompat.InitCallback;

import com.google.android.material.card.MaterialCardView;

import java.lang.invoke.VarHandle;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WidgetDelegate
implements ActionMode.Callback, TextMatcher {
   /**
    * Index 0 is the indeterminate drawable and index 1 the progress drawable, matching the
    * getDrawable(0) and getDrawable(1) calls in loadAttributes.
    */
   public static final int[] DRAWABLE_ATTRS = new int[]{android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
   /**
    * 0 marks the seek bar role, 4 the edit text role and 7 the inner watcher holder;
    * loadAttributes treats every kind other than 0 as an edit text.
    */
   public final byte kind;
   /**
    * Both target and delegate are plain Object fields that several methods fill lazily, so their
    * runtime types depend entirely on kind.
    */
   public Object target;
   public Object delegate;

   /**
    * After this constructor, setEmojiEnabled can reach the watcher as ((StateDrawable)
    * delegate).widget.delegate.
    */
   public WidgetDelegate(EditText target) {
      this.kind = (byte)4;
      this.target = target;
      StateDrawable shadow = new StateDrawable();
      WidgetDelegate watcherManager = new WidgetDelegate((byte)7);
      watcherManager.target = target;
      EmojiTextWatcher emojiWatcher = new EmojiTextWatcher();
      emojiWatcher.editText = target;
      // The watcher starts enabled; loadAttributes may switch it off later through
      // setEmojiEnabled.
      emojiWatcher.enabled = true;
      // The fence orders the field writes before the reference is published, so another thread
      // that reads the reference sees the filled fields.
      VarHandle.storeStoreFence();
      watcherManager.delegate = emojiWatcher;
      target.addTextChangedListener(emojiWatcher);
      // Double-checked locking: the outer check skips the lock once the factory exists, and the
      // inner check stops two racing threads from each creating one.
      if (EditableFactory.instance == null) {
         Object object = EditableFactory.lock;
         synchronized(object) {
            if (EditableFactory.instance == null) {
               EditableFactory editableFactory = new EditableFactory();
               try {
                  // The false flag loads the class without initializing it. A lookup failure is
                  // swallowed, leaving editableClass unset, but the factory is still published.
                  EditableFactory.editableClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EditableFactory.class.getClassLoader());
               }
               catch (Throwable throwable) {
               }
               EditableFactory.instance = editableFactory;
            }
         }
      }
      // The factory is installed even when the class lookup above failed.
      target.setEditableFactory(EditableFactory.instance);
      VarHandle.storeStoreFence();
      shadow.widget = watcherManager;
      VarHandle.storeStoreFence();
      this.delegate = shadow;
   }

   /**
    * Requests fresh window insets on the popup's root view before handing creation to the wrapped
    * callback.
    */
   @Override
   public final boolean onCreateActionMode(ActionMode actionMode, Menu menuEntry) {
      ViewGroup viewGroup = ((AppCompatWindowDelegate)this.delegate).subDecor;
      ViewCompat.requestApplyInsets(viewGroup);
      ActionMode.Callback actionModeCallback = (ActionMode.Callback)this.target;
      return actionModeCallback.onCreateActionMode(actionMode, menuEntry);
   }

   /**
    * Forwards first, then cancels any pending dismiss runnable and fades the popup view out with
    * an end task bound to this object. It then notifies the callback, clears the action mode and
    * requests insets again before the final cleanup.
    */
   @Override
   public final void onDestroyActionMode(ActionMode actionMode) {
      ((ActionMode.Callback)this.target).onDestroyActionMode(actionMode);
      AppCompatWindowDelegate popup = (AppCompatWindowDelegate)this.delegate;
      if (popup.popupWindow != null) {
         popup.window.getDecorView().removeCallbacks(popup.dismissRunnable);
      }
      if (popup.view != null) {
         ViewPropertyAnimatorCompat animator = popup.animator;
         if (animator != null) {
            // The running animator is cancelled so two animations do not compete over the view's
            // alpha.
            animator.cancel();
         }
         // fade the popup out before it is cleaned up
         ViewPropertyAnimatorCompat animate = ViewCompat.animate(popup.view);
         animate.alpha(0.0f);
         popup.animator = animate;
         // Task kind 2 keeps this delegate as its target and runs once the fade reaches alpha 0.
         AnimationTask animationTask = new AnimationTask((byte)2);
         animationTask.target = this;
         VarHandle.storeStoreFence();
         animate.withEndAction(animationTask);
      }
      popup.callback.onSupportActionModeFinished(popup.actionMode);
      // The mode is cleared only after the callback, so the callback still receives it.
      popup.actionMode = null;
      ViewGroup rootView = popup.subDecor;
      ViewCompat.requestApplyInsets(rootView);
      popup.finishCleanup();
   }

   /**
    * Returns the span holder that matches creates on its first run, or null if matches has only
    * ever short-circuited.
    */
   @Override
   public final Object getResult() {
      return (SpannedText)this.target;
   }

   @Override
   public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
      ActionMode.Callback actionModeCallback = (ActionMode.Callback)this.target;
      return actionModeCallback.onActionItemClicked(actionMode, menuItem);
   }

   @Override
   public final boolean onPrepareActionMode(ActionMode actionMode, Menu menuEntry) {
      ActionMode.Callback actionModeCallback = (ActionMode.Callback)this.target;
      return actionModeCallback.onPrepareActionMode(actionMode, menuEntry);
   }

   /**
    * Creates the helper on the first call and caches it in delegate, so later calls return the
    * same instance.
    */
   public final List getGroupValues() {
      RegexGroupList emojiHelper = (RegexGroupList)this.delegate;
      if (emojiHelper == null) {
         emojiHelper = new RegexGroupList();
         emojiHelper.matcherHolder = this;
         VarHandle.storeStoreFence();
         this.delegate = emojiHelper;
      }
      return emojiHelper;
   }

   /**
    * NumberKeyListener instances and existing EmojiKeyListener wrappers are returned unchanged,
    * and null stays null. Any other listener gets a new EmojiKeyListener around it. Before that,
    * getClass on the chained widget acts only as a null check.
    */
   public final KeyListener wrapKeyListener(KeyListener keyListener) {
      if (!(keyListener instanceof NumberKeyListener)) {
         ((WidgetDelegate)((StateDrawable)this.delegate).widget).getClass();
         if (keyListener instanceof EmojiKeyListener) {
            return keyListener;
         }
         if (keyListener == null) {
            return null;
         }
         if (keyListener instanceof NumberKeyListener) {
            return keyListener;
         }
         EmojiKeyListener emojiKeyListener = new EmojiKeyListener();
         emojiKeyListener.listener = keyListener;
         VarHandle.storeStoreFence();
         return emojiKeyListener;
      }
      return keyListener;
   }

   /**
    * Kind 0 reads the two drawable attributes and replaces them with tiled versions. Other kinds
    * read the emoji-enabled attribute and apply it.
    */
   public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
      byte b = this.kind;
      switch (b) {
         case 0: {
            AbsSeekBar target = (AbsSeekBar)this.target;
            SettingsReader styledAttributes = SettingsReader.obtain(defStyleAttr, 0, target.getContext(), attrs, DRAWABLE_ATTRS);
            Drawable indeterminateDrawable = styledAttributes.getDrawable(0);
            if (indeterminateDrawable != null) {
               // Animation frames are rebuilt one at a time, so each frame bitmap is wrapped in a
               // clipped, tiled shape while the frame durations and the one-shot flag are kept.
               if (indeterminateDrawable instanceof AnimationDrawable) {
                  AnimationDrawable sourceDrawable = (AnimationDrawable)indeterminateDrawable;
                  int frameCount = sourceDrawable.getNumberOfFrames();
                  AnimationDrawable drawable = new AnimationDrawable();
                  drawable.setOneShot(sourceDrawable.isOneShot());
                  for (int j = 0; j < frameCount; ++j) {
                     Drawable frame = this.wrapProgressDrawable(sourceDrawable.getFrame(j), true);
                     // 10000 is the maximum drawable level, so a clipped frame shows in full
                     // rather than being clipped away at level 0.
                     frame.setLevel(10000);
                     drawable.addFrame(frame, sourceDrawable.getDuration(j));
                  }
                  drawable.setLevel(10000);
                  indeterminateDrawable = drawable;
               }
               target.setIndeterminateDrawable(indeterminateDrawable);
            }
            // The progress drawable is wrapped without a top-level clip; clipping is decided per
            // layer inside wrapProgressDrawable.
            Drawable progressDrawable = styledAttributes.getDrawable(1);
            if (progressDrawable != null) {
               target.setProgressDrawable(this.wrapProgressDrawable(progressDrawable, false));
            }
            // Recycled before returning; the styled attributes must not be read after this point.
            styledAttributes.recycle();
            return;
         }
         default: {
            TypedArray typedArray = ((EditText)this.target).getContext().obtainStyledAttributes(attrs, StyleableAttrs.i, defStyleAttr, 0);
            boolean emojiEnabled;
            try {
               // If attribute index 14 is absent, the value defaults to true, so emoji processing
               // stays on unless the style sets it to false.
               emojiEnabled = typedArray.hasValue(14) ? typedArray.getBoolean(14, true) : true;
            }
            finally {
               // finally recycles the TypedArray even when getBoolean throws.
               typedArray.recycle();
            }
            this.setEmojiEnabled(emojiEnabled);
            return;
         }
      }
   }

   /**
    * Returns null for a null connection. Otherwise it wraps any connection that is not already an
    * EmojiInputConnection. When the helper instance exists and its load state is 1, it also writes
    * the metadata version and a false replaceAll flag into editorInfo.extras.
    */
   public final EmojiInputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
      StateDrawable shadow = (StateDrawable)this.delegate;
      InputConnection result;
      if (inputConnection == null) {
         shadow.getClass();
         result = null;
      } else {
         WidgetDelegate widgetDelegate = (WidgetDelegate)shadow.widget;
         widgetDelegate.getClass();
         if (!(inputConnection instanceof EmojiInputConnection)) {
            EditText editText = (EditText)widgetDelegate.target;
            InputHelper helper = new InputHelper((byte)11);
            EmojiInputConnection emojiInputConnection = new EmojiInputConnection(inputConnection, false);
            emojiInputConnection.editText = editText;
            emojiInputConnection.helper = helper;
            if (EmojiProcessor.instance != null) {
               EmojiProcessor transformHelper = EmojiProcessor.getInstance();
               // The extras bundle is created when it is absent, so the put calls below have
               // somewhere to write.
               if (transformHelper.getLoadState() == 1 && editorInfo != null) {
                  if (editorInfo.extras == null) {
                     editorInfo.extras = new Bundle();
                  }
                  DispatchRunner runner = transformHelper.helper;
                  runner.getClass();
                  BaseBundle extras = editorInfo.extras;
                  // read the metadata version from the loaded metadata table, 0 if absent
                  MetadataTable metadata = runner.metadataRepo.table;
                  // The int is read at offset plus the table's base position in the buffer; for
                  // example, offset 8 with position 100 reads bytes 100+8 through 100+11.
                  int offset = metadata.offset(4);
                  extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", offset != 0 ? ((ByteBuffer)metadata.data).getInt(offset + metadata.position) : 0);
                  editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
               }
            }
            VarHandle.storeStoreFence();
            inputConnection = emojiInputConnection;
         }
         result = inputConnection;
      }
      return (EmojiInputConnection)result;
   }

   /**
    * Flag bit 4 returns true at once, without adding a span. Otherwise an EmojiSpan covering start
    * to end is attached with flag 33, which is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
    */
   @Override
   public final boolean matches(CharSequence text, int start, int end, MatchOptions matchOptions) {
      if ((matchOptions.flags & 4) > 0) {
         return true;
      }
      // The holder is built only on the first match. Spannable text is wrapped directly and other
      // text is copied into a SpannableString; later calls reuse that holder whatever text they
      // pass.
      if ((SpannedText)this.target == null) {
         this.target = new SpannedText(text instanceof Spannable ? (Spannable)text : new SpannableString(text));
      }
      ((InputHelper)this.delegate).getClass();
      EmojiSpan emojiSpan = new EmojiSpan();
      emojiSpan.fontMetrics = new Paint.FontMetricsInt();
      emojiSpan.width = -1;
      emojiSpan.ratio = 1.0f;
      emojiSpan.matchOptions = matchOptions;
      VarHandle.storeStoreFence();
      ((SpannedText)this.target).setSpan(emojiSpan, start, end, 33);
      return true;
   }

   /**
    * A resourceId of 0 means a ready Typeface is handed over directly, while any other id is sent
    * as a DelayedTask carrying that id. Both tasks run on the executor in delegate, with the
    * StateDrawable in target as owner.
    */
   public final void applyTypeface(TypefaceSpec typefaceSpec) {
      Executor taskExecutor = (Executor)this.delegate;
      StateDrawable shadow = (StateDrawable)this.target;
      int resourceId = typefaceSpec.resourceId;
      if (resourceId == 0) {
         Typeface typeface = typefaceSpec.typeface;
         TypefaceTask typefaceTask = new TypefaceTask((byte)1);
         typefaceTask.owner = shadow;
         typefaceTask.typeface = typeface;
         VarHandle.storeStoreFence();
         taskExecutor.execute(typefaceTask);
         return;
      }
      DelayedTask delayedTask = new DelayedTask((byte)1);
      delayedTask.owner = shadow;
      delayedTask.index = resourceId;
      VarHandle.storeStoreFence();
      taskExecutor.execute(delayedTask);
   }

   /**
    * Does nothing when the value is unchanged. On a change it first unregisters the watcher's init
    * callback, then stores the flag, and only when enabling does it reprocess the current text
    * with the helper's load state.
    */
   public final void setEmojiEnabled(boolean emojiEnabled) {
      EmojiTextWatcher emojiTextWatcher = (EmojiTextWatcher)((WidgetDelegate)((StateDrawable)this.delegate).widget).delegate;
      if (emojiTextWatcher.enabled != emojiEnabled) {
         if (emojiTextWatcher.initCallback != null) {
            EmojiProcessor transformHelper = EmojiProcessor.getInstance();
            InitCallback initCallback = emojiTextWatcher.initCallback;
            transformHelper.getClass();
            androidx.core.util.Preconditions.checkNotNull(initCallback, "initCallback cannot be null");
            ReentrantReadWriteLock lock = transformHelper.lock;
            // The write lock keeps readers from iterating initCallbacks while the entry is
            // removed.
            lock.writeLock().lock();
            try {
               transformHelper.initCallbacks.remove(initCallback);
            }
            finally {
               lock.writeLock().unlock();
            }
         }
         emojiTextWatcher.enabled = emojiEnabled;
         if (emojiEnabled) {
            EmojiTextWatcher.updateText(emojiTextWatcher.editText, EmojiProcessor.getInstance().getLoadState());
         }
      }
   }

   /**
    * Stores the content padding in d, then sets the padding as content padding plus the inset in c
    * on each side; left 4 with c.left 6 gives 10.
    */
   public final void setCardPadding(int left, int top, int right, int bottom) {
      // The card stores the content padding and pads itself by it plus its shadow inset.
      ((MaterialCardView)this.delegate).setContentPadding(left, top, right, bottom);
   }

   /**
    * Rebuilds layer drawables recursively and turns bitmap drawables into tiled rounded shapes.
    * Only layers with the progress or secondaryProgress id are clipped, so those layers fill with
    * the level. Any other drawable type is returned unchanged.
    */
   public final Drawable wrapProgressDrawable(Drawable drawable, boolean clip) {
      if (drawable instanceof LayerDrawable) {
         LayerDrawable source = (LayerDrawable)drawable;
         int layerCount = source.getNumberOfLayers();
         Drawable[] drawableArray = new Drawable[layerCount];
         int n = 0;
         for (int layer = 0; layer < layerCount; ++layer) {
            int id = source.getId(layer);
            drawableArray[layer] = this.wrapProgressDrawable(source.getDrawable(layer), id == android.R.id.progress || id == android.R.id.secondaryProgress);
         }
         // The copy keeps each layer's id, gravity, size and insets, so the rebuilt drawable lays
         // out like the source.
         LayerDrawable layerDrawable = new LayerDrawable(drawableArray);
         for (; n < layerCount; ++n) {
            layerDrawable.setId(n, source.getId(n));
            layerDrawable.setLayerGravity(n, source.getLayerGravity(n));
            layerDrawable.setLayerWidth(n, source.getLayerWidth(n));
            layerDrawable.setLayerHeight(n, source.getLayerHeight(n));
            layerDrawable.setLayerInsetLeft(n, source.getLayerInsetLeft(n));
            layerDrawable.setLayerInsetRight(n, source.getLayerInsetRight(n));
            layerDrawable.setLayerInsetTop(n, source.getLayerInsetTop(n));
            layerDrawable.setLayerInsetBottom(n, source.getLayerInsetBottom(n));
            layerDrawable.setLayerInsetStart(n, source.getLayerInsetStart(n));
            layerDrawable.setLayerInsetEnd(n, source.getLayerInsetEnd(n));
         }
         return layerDrawable;
      }
      if (drawable instanceof BitmapDrawable) {
         BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
         Bitmap bitmap = bitmapDrawable.getBitmap();
         // Only the first bitmap met is stored; later bitmaps do not replace it.
         if ((Bitmap)this.delegate == null) {
            this.delegate = bitmap;
         }
         // The eight values are x and y radii for the four corners, giving every corner a radius
         // of 5.
         float[] fArray = new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f};
         RoundRectShape roundRectShape = new RoundRectShape(fArray, null, null);
         ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
         // REPEAT tiles the bitmap horizontally along the bar, while CLAMP repeats the edge pixels
         // vertically.
         Shader.TileMode tileMode = Shader.TileMode.REPEAT;
         Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
         BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, tileMode2);
         shapeDrawable.getPaint().setShader(bitmapShader);
         shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
         if (clip) {
            // Gravity 3 is Gravity.LEFT and orientation 1 is ClipDrawable.HORIZONTAL, so the shape
            // is revealed from the left as the level rises.
            return new ClipDrawable(shapeDrawable, 3, 1);
         }
         return shapeDrawable;
      }
      return drawable;
   }

   /**
    * In the seek bar role, delegate stays null until wrapProgressDrawable stores the first bitmap.
    */
   public WidgetDelegate(AbsSeekBar target) {
      this.kind = (byte)0;
      this.target = target;
   }

   /**
    * Leaves target and delegate null for the caller to set, as the EditText constructor does for
    * the kind 7 holder.
    */
   public WidgetDelegate(byte kind) {
      this.kind = kind;
   }

   /** End-icon hooks run around each edit of the field's text; the base role does nothing. */
   public void beforeChange() {
   }

   public void afterChange() {
   }
}
