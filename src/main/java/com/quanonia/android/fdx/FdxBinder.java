/*
 * Exposes a live form model to other processes over Binder: each remote call resolves a path
 * string (npth) to a node, reads or changes that node, and reports failures to the caller as an
 * IllegalStateException whose message is kept only for expected errors. start binds a form and
 * model and stop unbinds them; while unbound, onTransact rejects every transaction. Most calls
 * hand their body to executeInUIThreadAndBlock and wrap model changes in Cmd objects run by the
 * model's controller. Two pieces of state span calls: an open photo stream that lets consecutive
 * getImageChunk calls continue where the last one ended, and one pending upload buffer whose id,
 * returned by startAddImage, must be passed to appendImageChunk, endAddImage or cancelAddImage.
 */
package com.quanonia.android.fdx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.quanonia.android.fdx.client.FcbBinderWrp;
import com.quanonia.android.fdx.client.FdxBinderWrp;
import com.quanonia.android.fdx.client.FdxRemote;
import com.quanonia.android.fdx.client.Krlt;
import com.quanonia.android.fdx.client.QueryParams;
import com.quanonia.android.fdx.client.Table;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.mobildeviceapi.AndroidImageHelper;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.OstrmSha1;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dataproviders.DclcAddButton;
import com.quanonia.core.model.Cmd;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.data.CheckboxData;
import com.quanonia.core.model.data.ChoiceDataBase;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.IPhotoBase;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.data.Kconfirm;
import com.quanonia.core.model.data.LabelData;
import com.quanonia.core.model.data.LinkData;
import com.quanonia.core.model.data.Nodtpick;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.model.navigation.TreeNavigator_Chewbacca;
import com.quanonia.core.model.types.CustomResolution;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.model.values.Pls;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.tools.U;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Exchanger;

public class FdxBinder extends FdxRemote.Stub {

  public static final Logger log = MobileDeviceAPI.getInstance().getLogger(FdxBinder.class);

  /**
   * Null while the binder is unbound; onTransact checks it before dispatching anything.
   */
  private ModelTree model;
  private XipForm xipForm;

  /**
   * Rebinding also closes any open photo stream and drops a pending upload, so state from a
   * previous form never carries over to the next one.
   */
  public void start(XipForm xipForm, ModelTree model) {
    U.assertInUi();

    this.model = model;
    this.xipForm = xipForm;

    setPsd(null);
    imageBuffer = null;
  }

  public void stop() {
    // Unbinding is the same reset with null form and model, which makes onTransact refuse later
    // calls.
    start(null, null);
  }

  public void writeToIntent(Intent intent, String intentKey) {
    new FdxBinderWrp(this).writeToIntent(intent, intentKey);
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    try {
      if (model == null)
        throw new FdxException("Fdx is inactive");
      // Consumes one leading string from the parcel before the stub parses the call, so every
      // incoming transaction must carry that extra string first.
      data.readString();
      return super.onTransact(code, data, reply, flags);
    } catch (Exception ex) {
        Throwable cause = ex;
      // A wrapper exception is unwrapped so that an FdxException raised inside the UI-thread
      // helper is still recognised as expected.
      if (ex.getClass() == AndroidMobilDeviceAPI.Erui.class)
        cause = ex.getCause();

      // The class is compared exactly, so only FdxException itself counts as expected; any other
      // exception, including wrapped IOExceptions, reaches the caller only as "Unexpected error".
      boolean expected = cause.getClass() == FdxException.class;

      String message = expected ? cause.getMessage() : "Unexpected error";

      if (expected)
        log.debug("Exception in onTransact", ex);
      else
        log.error("Unexpected error in onTransact", ex);

      throw new IllegalStateException(message);
    }
  }

  @Override
  public String[] getChildren(final String npth) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getChildren " + npth);
      // An empty path lists the root itself, so a caller can walk the tree by starting with "" and
      // then asking for the children of each returned path.
      if (npth == null || "".equals(npth))
        return new String[]{model.nodeRoot().nidGet()};
      DataNode node = nodeFromNpth(npth);

      List<String> result = new ArrayList<>();
      final Iterator<DataNode> children = node.getVsblChildNodes();
      // Only visible children are listed, and each one is turned back into its path string, so the
      // results can be passed straight to the other calls.
      while (children.hasNext())
        result.add(model.nchGet().npthGetByNode(children.next()).stnptxGet());
      return result.toArray(new String[0]);
    });
  }

  /**
   * Shared path resolver for nearly every remote call; it reports every failure as an
   * FdxException, so callers get a readable message instead of a null node.
   */
  private DataNode nodeFromNpth(String npth) {
    if (npth == null)
      throw new FdxException("npth is null");
    TreeNavigator_Chewbacca navigator = model.createNavigator();
    // The navigator is placed at the root before resolving, so paths are always resolved from the
    // top of the tree.
    navigator.navigateTo(model.nodeRoot());
    Nptx nptx = Nptx.nptxFromSt(npth);
    // Paths that fail validation or contain a dot are rejected before any lookup.
    if (!nptx.fValidNpth() || nptx.fHasDot())
      throw new FdxException("Invalid npth: " + nptx);
    List<DataNode> result = navigator.rgnodeFromNptx(nptx);
    if (result == null || result.size() == 0)
      throw new FdxException("No node for npth: " + npth);
    // A path that matches more than one node is an error rather than silently taking the first
    // match.
    if (result.size() > 1)
      throw new FdxException("Ambigous npth: " + npth);
    return result.get(0);
  }

  // throws FdxException, RemoteException
  @Override
  public String[] getPlids(final String npth) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getPlids " + npth);
      // Unlike getChildren, an empty path here yields an empty list, not the root's values.
      if (npth == null || "".equals(npth))
        return new String[0];
      DataNode node = nodeFromNpth(npth);
      List<String> result = new ArrayList<>();
      for (Iplid plid : node.enplidGet()) {
        Pldscman.Kspl ksvl = node.ksplFromPlid(plid);

        // only string-valued plids are listed
        if (ksvl == Pldscman.Kspl.Plsfo ||
                (ksvl == Pldscman.Kspl.Simple && node.stgcValueFromPlid(plid) == String.class))
          result.add(plid.plid());
      }
      return result.toArray(new String[0]);
    });
  }

  // throws FdxException, RemoteException
  @Override
  public String[] getTablePlids(final String npth) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getTablePlidValue " + npth);
      if (npth == null || "".equals(npth))
        return new String[0];
      DataNode node = nodeFromNpth(npth);
      List<String> result = new ArrayList<>();
      for (Iplid plid : node.enplidGet()) {
        Pldscman.Kspl ksvl = node.ksplFromPlid(plid);
        // Only list-valued plids are reported; these are the ones getTablePlidValue can return as
        // a table.
        if (ksvl == Pldscman.Kspl.List)
          result.add(plid.plid());

      }
      return result.toArray(new String[0]);
    });
  }

  // throws FdxException
  @Override
  public String getPlidValue(@NonNull final String npth, @NonNull final String plid) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getPlidValue " + npth + " plid " + plid);

      DataNode node = nodeFromNpth(npth);

      Iplid iplid = node.plidFromStplid(plid);
      // The plid is looked up on the node first, so a name the node does not carry gives a clear
      // error instead of a null value.
      if (!node.fHasPlid(iplid))
        throw new FdxException("No pl found for plid: " + plid);

      Pl dataValue = node.plGet(iplid);
      // Plsfo is tested before Pls; a Pls whose payload class is not String falls through to the
      // "not scalar" error.
      if (dataValue instanceof Plsfo)
        return ((Plsfo) dataValue).stGetResult();
      if (dataValue instanceof Pls) {
        Pls plv = (Pls) dataValue;
        if (plv.stgc() == String.class)
          return (String) plv.payloadGet();
      }

      throw new FdxException("Pl found for plid is not scalar: " + plid);
    });
  }

  @Override
  public Table getTablePlidValue(@NonNull final String npth, @NonNull final String plid) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(new Callable<Table>() {
      @Override
      public Table call() throws Exception {
        log.info("getTablePlidValue " + npth + " plid " + plid);

        DataNode node = nodeFromNpth(npth);

        Iplid iplid = node.plidFromStplid(plid);
        if (!node.fHasPlid(iplid))
          throw new FdxException("No pl found for plid: " + plid);

        final Pl dataValue = node.plGet(iplid);
        if (dataValue instanceof Pll) {
          final Pll ldv = (Pll) dataValue;
          ValueRepresentationBase vrb = ldv.vrbEnsureComputed();

          // The computed representation is copied cell by cell into a fresh array; for 3 rows and
          // 2 columns this makes six getItem calls.
          Object[][] result = new Object[vrb.crowGet()][vrb.ccolGet()];
          for (int irow = 0; irow < vrb.crowGet(); irow++) {
            for (int icol = 0; icol < vrb.ccolGet(); icol++)
              result[irow][icol] = vrb.getItem(irow, icol, Object.class, null);
          }
          return new Table(result);
        }
        throw new FdxException("No table pl found for plid: " + plid);
      }
    });
  }

  @Override
  public String getValue(String npth) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getValue " + npth);
      DataNode node = nodeFromNpth(npth);

      final Plsfo pl = node.plsfoCompatibleValueGet();
      // Returns null when the node has no compatible value, rather than raising an error.
      return pl == null ? null : pl.stGetResult();
    });
  }

  @Override
  public String getKey(String npth) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getValue " + npth);
      DataNode node = nodeFromNpth(npth);

      // Same lookup as getValue but on the node's key; it is null when no compatible key exists.
      final Plsfo pl = node.plsfoCompatibleKeyGet();
      return pl == null ? null : pl.stGetResult();
    });
  }

  @Override
  public void setValue(String npth, final String value) throws RemoteException {
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("setValue " + npth + " = " + value);
      DataNode node = nodeFromNpth(npth);

      // Labels, checkboxes and links accept a text value directly; choice controls are handled by
      // matching the value against their key column, and every other control type is refused.
      if (node instanceof LabelData
              || node instanceof CheckboxData
              || node instanceof LinkData) {
        final Plsfo pl = node.plsfoCompatibleValueGet();
        if (pl == null)
          throw new FdxException("Cannot set npth: " + npth);
        // The write runs inside a Cmd passed to the controller, like every model change made here.
        model.ctl.runCmd(new Cmd("Set pl from Fdx") {
          @Override
          public void execute() {
            pl.setIfChangedUst(value);
          }
        });
      } else if (node instanceof ChoiceDataBase) {
        final ChoiceDataBase choiceData = (ChoiceDataBase) node;
        Pll ldv = choiceData.pllGetValues();
        ValueRepresentationBase vrb = ldv.vrbEnsureComputed();
        int icol = vrb.iColKeyGet();
        // Stays -1 when the value is null or no row matches, and -1 is then passed to
        // setPrmSelected.
        int itemIndex = -1;
        if (value != null) {
          // Takes the first row whose key column equals the value; with keys "A", "B", "C" and
          // value "B" the selected index is 1.
          for (int irow = 0; irow < vrb.crowGet(); irow++) {
            String sz = vrb.getItem(irow, icol, String.class, null);
            if (value.equals(sz)) {
              itemIndex = irow;
              break;
            }
          }
        }
        final int itemIndexFinal = itemIndex;
        model.ctl.runCmd(new Cmd("Set combo pl from Fdx") {
          @Override
          public void execute() {
            choiceData.setPrmSelected(itemIndexFinal);
          }
        });
      } else
        throw new FdxException("Cannot set value for control type " + node.getControlType().getLabel() +
                ". Npth: " + npth);
      // The helper takes a callable, so this void operation returns null.
      return null;
    });
  }

  @Override
  public String addRow(String npth) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("addRow " + npth);
      DataNode node = nodeFromNpth(npth);

      if (node instanceof TemplateNode) {
        final TemplateNode tnode = (TemplateNode) node;

        // A one-element array lets the anonymous Cmd pass the new row's path back; if execute has
        // not run when runCmd returns, null is returned.
        final String[] result = new String[1];
        model.ctl.runCmd(new Cmd("Add row from Fdx") {
          @Override
          public void execute() {
            GeneratedPanelData gnode = DclcAddButton.addRow(tnode, model.ctl);
            result[0] = model.nchGet().npthGetByNode(gnode).stnptxGet();
          }
        });
        return result[0];
      } else
        throw new FdxException("Control is not a genpanel for npth: " + npth);
    });
  }

  @Override
  public void removeRow(String npth) throws RemoteException {
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("removeRow " + npth);
      DataNode node = nodeFromNpth(npth);

      if (node instanceof GeneratedPanelData) {
        final GeneratedPanelData gnode = (GeneratedPanelData) node;
        // A row's parent is cast to TemplateNode; any other parent type fails with a
        // ClassCastException, which the caller only sees as "Unexpected error".
        final TemplateNode tnode = (TemplateNode) gnode.nodeParentGet();
        model.ctl.runCmd(new Cmd("Add row from Fdx") {
          @Override
          public void execute() {
            tnode.removeRow(gnode, model.ctl);
          }
        });
      } else
        throw new FdxException("Control is not a genpanel row for npth: " + npth);
      return null;
    });
  }

  @Override
  public String getMetaFromNpth(String npth, String namespaceUri, String localName) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getMetaFromNpth " + npth + " ns " + namespaceUri + " attrn " + localName);
      DataNode node = nodeFromNpth(npth);

      DataNode.Cumet cumet = node.cumetGet(namespaceUri, localName);
      // A missing attribute gives null, not an error.
      return cumet != null ? cumet.stValue : null;
    });
  }

  @Override
  public String[] getAllMetaFromNpth(String npth, String namespaceUri) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getAllMetaFromNpth " + npth + " ns " + namespaceUri);
      DataNode node = nodeFromNpth(npth);

      List<String> result = new ArrayList<>();
      for (DataNode.Cumet cumet : node.rgcumetGet(namespaceUri))
        result.add(cumet.cumetn);
      return result.toArray(new String[0]);
    });
  }

  /**
   * Thrown for every error the remote caller should see in words; onTransact passes its message
   * through unchanged.
   */
  private static class FdxException extends RuntimeException {

    public FdxException() {
      super();
    }

    public FdxException(String message, Throwable cause) {
      super(message, cause);
    }

    public FdxException(String message) {
      super(message);
    }

    public FdxException(Throwable cause) {
      super(cause);
    }
  }

  /**
   * The photo stream left open by the last getImageChunk call, or null; replacing or clearing it
   * goes through setPsd so the old stream is always closed.
   */
  private PhotoStreamState psd;

  private void setPsd(final PhotoStreamState photoStreamData) {
    // Setting the same instance again is a no-op, so a stream that is still in use is not closed.
    if (psd == photoStreamData)
      return;

    if (psd != null) {
      try {
        psd.photoStream.close();
      } catch (IOException e) {
        // A failed close is only logged, so the new state is stored anyway.
        log.error("Cannot close photostream", e);
      }
    }

    psd = photoStreamData;
  }

  @Override
  public byte[] getImageChunk(String npth, int iImage, int iStartByte, int nChunkSizeBytes) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getImageChunk " + npth + " iImage " + iImage + " iStartByte " + iStartByte);

      // Chunk sizes must be between 1 and 100000 bytes.
      if (nChunkSizeBytes > 100000 || nChunkSizeBytes <= 0)
        throw new FdxException("Invalid chunk size: " + nChunkSizeBytes);

      IPhotoBase node = getPhotoNode(npth);
      Pll ldv = node.getItems();
      if (iImage < 0 || ldv.getCount() <= iImage)
        throw new FdxException("Invalid iImage: " + iImage);
      PhotoItem photo = (PhotoItem) ldv.quxGetValue(iImage);
      int attachmentId = photo.getAttachmentId();

      try {
        // The open stream is reused only when it belongs to the same attachment and is positioned
        // exactly at iStartByte; for example, reading 4096 bytes at 0 and then 4096 at 4096 reuses
        // it, while going back to 0 reopens it.
        if (psd == null || psd.attachmentId != attachmentId || psd.pos != iStartByte) {
          InputStream photoStream = PhotoService.getInstance().getPhotoStream(attachmentId);
          setPsd(new PhotoStreamState(attachmentId, photoStream));
          // Skipping may move fewer bytes than asked; when skip makes no progress one byte is read
          // instead, and end of stream stops the loop early, so the later read returns an empty
          // chunk.
          while (psd.pos < iStartByte) {
            long skipped = photoStream.skip(iStartByte - psd.pos);
            if (skipped <= 0) {
              if (photoStream.read() == -1)
                break;
              skipped = 1;
            }
            psd.pos += skipped;
          }
        }

        byte[] result = new byte[nChunkSizeBytes];
        int loaded = 0;
        // Keeps reading until the buffer is full or the stream ends; for a 10000-byte photo, a
        // 4096-byte request at 8192 returns only the last 1808 bytes.
        while (true) {
          int read = psd.photoStream.read(result, loaded, nChunkSizeBytes - loaded);
          if (read == -1)
            return Arrays.copyOf(result, loaded);
          else {
            psd.pos += read;
            loaded += read;
          }
          if (loaded == nChunkSizeBytes)
            break;
        }
        return result;
      } catch (IOException e) {
        // IOExceptions are wrapped in a plain RuntimeException, so the caller sees them as
        // "Unexpected error".
        throw new RuntimeException(e);
      }
    });
  }

  private class PhotoStreamState {
    public final int attachmentId;
    public final InputStream photoStream;
    /**
     * Count of bytes consumed so far; it starts at 0 and is compared with iStartByte to decide
     * whether the stream can be reused.
     */
    public int pos;

    public PhotoStreamState(int attachmentId, InputStream photoStream) {
      this.attachmentId = attachmentId;
      this.photoStream = photoStream;
    }
  }

  /**
   * Only one upload can be pending; a new startAddImage replaces it, and the older upload's id is
   * then refused.
   */
  private ImageBuffer imageBuffer;

  @Override
  public String startAddImage(String npth) throws RemoteException {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      DataNode node = nodeFromNpth(npth);
      if (!(node instanceof IPhotoBase))
        throw new FdxException("Control is not a photo control for npth: " + npth);
      imageBuffer = new ImageBuffer((IPhotoBase) node);
      // The random id must be passed to every following chunk call so chunks cannot be appended to
      // a different upload.
      return imageBuffer.strid;
    });
  }

  private static class ImageBuffer {
    private ByteArrayOutputStream stream = new ByteArrayOutputStream();
    private IPhotoBase node;
    private String strid;

    public ImageBuffer(IPhotoBase node) {
      this.node = node;
      this.strid = UUID.randomUUID().toString();
    }

    /**
     * Closing a ByteArrayOutputStream has no effect; toByteArray returns a copy of everything
     * appended.
     */
    public byte[] rgbytClose() throws IOException {
      stream.close();
      return stream.toByteArray();
    }

    public void append(byte[] data) throws IOException {
      stream.write(data);
    }
  }

  @Override
  public void appendImageChunk(String strid, byte[] data) throws RemoteException {
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      // Chunks are accepted only for the current upload's id; a stale or unknown id is an error.
      if (imageBuffer == null || !strid.equals(imageBuffer.strid))
        throw new FdxException("Unexpected strid");

      try {
        imageBuffer.append(data);
      } catch (IOException e) {
        // After a write failure the upload is dropped, so the caller has to start over.
        imageBuffer = null;
        throw new FdxException(e);
      }
    });
  }

  @Override
  public void endAddImage(String strid) throws RemoteException {
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      if (imageBuffer == null || !strid.equals(imageBuffer.strid))
        throw new FdxException("Unexpected strid");

      try {
        byte[] data = imageBuffer.rgbytClose();
        addImage(imageBuffer.node, data);
      } catch (IOException e) {
        throw new FdxException(e);
      } finally {
        // The buffer is cleared whether or not adding the image succeeded, so the same id cannot
        // be ended twice.
        imageBuffer = null;
      }
    });
  }

  @Override
  public void cancelAddImage(final String strid) throws RemoteException {
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      // An unknown or stale id is ignored without error.
      if (imageBuffer != null && strid.equals(imageBuffer.strid))
        imageBuffer = null;
    });
  }

  private void addImage(final IPhotoBase node, final byte[] data) {
    try {
      final PhotoItem photoItem;
      // The image is stored under a fresh GUID before it is attached to the node.
      final String guid = MobileDeviceAPI.getInstance().newGUID();
      PhotoService ps = PhotoService.getInstance();

      OstrmSha1 ostrm = ps.ostrmsha1PhotoGet(guid);
      byte[] thumbnail = null;
      try {
        if (node instanceof PhotoData) {
          PhotoData prmPld = (PhotoData) node;
          CustomResolution imageSize = AndroidImageHelper.ocrFromImg(data);
          if (imageSize == null)
            throw new FdxException("Could not decode image");

          CustomResolution maxOcr = prmPld.getResolution();
          // Scaled down only when the image is larger than the control's maximum in either
          // dimension; with a maximum of 1024x768, a 2000x1000 image is scaled and saved as JPEG
          // at the control's quality, while an 800x600 image is written unchanged.
          if (maxOcr.getHeight() < imageSize.getHeight() || maxOcr.getWidth() < imageSize.getWidth()) {
            Bitmap imageSmall = AndroidImageHelper.scaleDown(BitmapFactory.decodeStream(new ByteArrayInputStream(data)), maxOcr);
            imageSmall.compress(Bitmap.CompressFormat.JPEG, prmPld.pctQualityGet(), ostrm);
          } else {
            ostrm.write(data);
          }

          // The thumbnail is made from the original bytes and size, not from the scaled copy.
          thumbnail = ps.jpgThumbnailMake(data, imageSize.getWidth(), imageSize.getHeight());
        } else
          ostrm.write(data);
      } finally {
        // The stream is closed before its SHA-1 is read for the addPhoto call.
        ostrm.close();
      }

      photoItem = PhotoItem.createNewPhotoItem(
              ps.addPhoto(
                      guid,
                      model.guidResult(),
                      ostrm.sha1Get(),
                      thumbnail));
      // The photo is stored first and then attached to the node inside a Cmd.
      model.ctl.runCmd(new Cmd("Add image from Fdx") {
        @Override
        public void execute() {
          node.addRgphotoimage(new PhotoItem[]{photoItem});
        }
      });
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }


  public void onTaskRemoved() {
    stop();
  }

  @Override
  public void registerCallback(FcbBinderWrp fcbBinder) throws RemoteException {
    // Registers with an empty token.
    registerCallbackWithToken("", fcbBinder);
  }

  @Override
  public void registerCallbackWithToken(final String token, final FcbBinderWrp fcbBinder) throws RemoteException {
    // Nulls are refused before switching threads, so the form never receives a null callback.
    if (fcbBinder == null || token == null)
      throw new NullPointerException("registerCallback params may not be null");
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      xipForm.addFcb(token, fcbBinder.getFcb());
      return null;
    });
  }

  @Override
  public void discard() throws RemoteException {
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      // Discards the form, asking for confirmation only if it has changed.
      xipForm.discard(null, null, Kconfirm.IF_CHANGED, XipForm.Kdiscard.PLUGIN, () -> {});
    });
  }

  @Override
  public void discardConfirm(com.quanonia.android.fdx.client.Kconfirm kconfirm) throws RemoteException {
    Kconfirm kc;
    // Maps the client enum onto the core enum; any other value gives an FdxException, which
    // onTransact still reports with its message because this method is dispatched from inside it.
    switch (kconfirm) {
      case ALWAYS:
        kc = Kconfirm.ALWAYS;
        break;
      case NEVER:
        kc = Kconfirm.NEVER;
        break;
      case IF_CHANGED:
        kc = Kconfirm.IF_CHANGED;
        break;
      default:
        throw new FdxException("Invalid kconfirm: " + kconfirm);
    }
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      xipForm.discard(null, null, kc, XipForm.Kdiscard.PLUGIN, () -> {});
    });
  }

  @Override
  public Krlt submit() throws RemoteException {
    // The form's send-and-close path is given this exchanger; the calling thread then blocks in
    // exchange until the other side hands over the result.
    final Exchanger<Krlt> exchanger = new Exchanger<>();
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      xipForm.sendResultAndClose(null, null, null, exchanger);
    });
    try {
      return exchanger.exchange(null);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Table query(String query, QueryParams params) {
    // The prefix check ignores case and needs the trailing space: "select * from t" passes, while
    // "SELECT\n*" and other statements are refused.
    if (query == null || !query.toUpperCase(Locale.US).startsWith("SELECT "))
      throw new FdxException("The query must start with `SELECT `");

    // Unlike most calls here, the query runs on the calling Binder thread using the UI database
    // connection.
    IDbcon dbcon = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
    List<Object[]> result;
    if (params == null)
      params = QueryParams.NONE;
    result = dbcon.query(query, params.params);
    return new Table(result.toArray(new Object[0][]));
  }

  @Override
  public String getControlType(@NonNull final String npth) {
    return MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("getControlType " + npth);

      DataNode node = nodeFromNpth(npth);
      if (node == null)
        return null;
      // Date/time pickers always report their control type and presentation type joined with "+".
      if (node instanceof Nodtpick) {
        Nodtpick np = (Nodtpick) node;
        return np.getControlType().getLabel() + "+" + np.getPresentationType().getLabel();
      }
      if (node instanceof TextboxData) {
        TextboxData np = (TextboxData) node;
        // a plain text box has no presentation type
        if (np.getPresentationType() == null)
          return np.getControlType().getLabel();
        return np.getControlType().getLabel() + "+" + np.getPresentationType().getLabel();
      }

      return node.getControlType().getLabel();
    });
  }

  @Override
  public void removeImage(@NonNull String npth, final int iImage) throws RemoteException {
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("removeImage " + npth + " iImage " + iImage);

      final IPhotoBase node = getPhotoNode(npth);
      Pll ldv = node.getItems();
      // The index is checked before the Cmd is built, so an invalid index gives an error and
      // leaves the model unchanged.
      if (iImage < 0 || ldv.getCount() <= iImage)
        throw new FdxException("Invalid iImage: " + iImage);
      model.ctl.runCmd(new Cmd("Remove image from Fdx") {
        @Override
        public void execute() {
          node.deletePhoto(iImage);
        }
      });
    });
  }

  /**
   * Resolves the path and requires a photo control, giving an FdxException for any other node
   * type.
   */
  @NonNull
  private IPhotoBase getPhotoNode(String npth) {
    DataNode node = nodeFromNpth(npth);

    if (!(node instanceof IPhotoBase))
      throw new FdxException("Control is not an image control for npth: " + npth);

    return (IPhotoBase) node;
  }

  @Override
  public void removeAllImages(@NonNull final String npth) throws RemoteException {
    MobileDeviceAPI.getInstance().executeInUIThreadAndBlock(() -> {
      log.info("removeAllImages " + npth);
      model.ctl.runCmd(new Cmd("Remove all images from Fdx") {
        @Override
        public void execute() {
          // The node lookup runs inside the command, so a bad path fails while the command is
          // executing.
          final IPhotoBase node = getPhotoNode(npth);
          // The first photo is deleted until none are left, which avoids index shifts during
          // removal.
          while (node.getItems().getCount() != 0) {
            node.deletePhoto(0);
          }
        }
      });
    });
  }


}
