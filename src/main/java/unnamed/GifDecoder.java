/*
 * Decodes a GIF stream into a list of MIDP images, one per frame, each paired with its delay. read
 * resets the state, parses the header and global color table, then walks the block stream: graphic
 * control extensions set disposal, transparency and delay for the next image, and each image
 * descriptor is LZW-decoded into palette indices that composeFrame paints over the previous
 * frame's pixels. The fields carry state from one frame to the next, so blocks must be handled in
 * stream order. The static currentFrame and previousFrame images are shared by every instance, and
 * getFrame, getDelay and getFrameCount read only what read stored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class GifDecoder {
    private DataInputStream input;
    /**
     * Holds 0 while decoding succeeds, 1 after a read or format error, and 2 when read was given a
     * null stream; any nonzero value makes hasError stop further parsing.
     */
    private int status;

    private int width;                        // Full image width
    private int height;                       // Full image height
    private boolean hasGlobalColorTable;       // Global color table used
    private int globalColorTableSize;         // Size of global color table
    private int[] globalColorTable;           // Global color table
    private int[] localColorTable;            // Local color table
    /**
     * Refers to the local or global table array itself rather than a copy, so the
     * transparent-color patch made while decoding a frame changes that table until it is restored
     * after the frame is built.
     */
    private int[] activeColorTable;			// Active color table
    private int backgroundIndex;             // Background color index
    private int backgroundColor;				// Background color
    /**
     * The background color in effect when the last frame was stored; composeFrame paints it over
     * the last frame's rectangle when that frame's disposal method is 2.
     */
    private int previousBackgroundColor;  //Previous Background Color
    private boolean hasLocalColorTable;        // Local color table used
    private boolean interlaced;                // Uses interlaced frame
    private int localColorTableSize;          // Size of local color table
    private int frameLeft;                    // Current frame/image position info
    private int frameTop;
    private int frameWidth;
    private int frameHeight;
    private int prevFrameLeft;
    private int prevFrameTop;
    private int prevFrameWidth;
    private int prevFrameHeight;
    /**
     * Static, so all decoder instances share these two images; currentFrame is replaced for every
     * decoded frame and previousFrame is what the next frame is drawn on.
     */
    private static Image currentFrame;			// Current frame
    private static Image previousFrame;		// Previous frame


    /**
     * A sub-block's length is a single byte, so at most 255 data bytes ever land in this 256-byte
     * buffer.
     */
    private byte[] blockBuffer = new byte[256]; // Current data block
    private int blockSize = 0;                // Block size in bytes

    // last graphic control extension info
    private int disposalMethod = 0;
    /**
     * Disposal method of the frame stored last; composeFrame reads it to decide what the next
     * frame is drawn on.
     */
    private int prevDisposalMethod = 0;
    private boolean hasTransparency = false;
    private int frameDelay = 0;
    private int transparentIndex;

    /**
     * 4096 entries cover every 12-bit LZW code; pixelStack has one extra slot because one decoded
     * code can push up to one entry more than the table depth.
     */
    private short[] prefixTable;           // Decoder working arrays
    private byte[] suffixTable;
    private byte[] pixelStack;
    /**
     * Palette index per pixel of the current frame, row by row; it only ever grows, so it is
     * reused for smaller frames.
     */
    private byte[] pixelIndices;

    private int[] argbPixels;
    private int[] prevArgbPixels;

    /**
     * ImageFrame entries in decode order; frameCount counts the same frames.
     */
    private Vector frames;
    private int frameCount;

    /**
     * Gets the delay time of frame n of the animated GIF
     *
     * @return delay time in milliseconds, or -1 if n is invalid
     */

    public final int getDelay(int n) {
        // Stores the result in frameDelay, the same field the graphic control extension fills
        // while reading, and returns -1 for any index outside 0 to frameCount-1.
        frameDelay = -1;
        if ((n >= 0) && (n < frameCount)) {
            frameDelay = ((ImageFrame) frames.elementAt(n)).delay;
        }
        return frameDelay;
    }

    /**
     * Gets the number of frames in an animated GIF
     *
     * @return frame count
     */

    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * Gets the first (or only) image read.
     *
     * @return Image containing first frame, or null if none.
     */

    public final Image getFirstFrame() {
        return getFrame(0);
    }

    /**
     * Creates new frame image from current data (and previous
     * frames as specified by their disposition codes).
     */
    private void composeFrame() {
        try {
            // Starts from the pixels of the fresh currentFrame made just before this call;
            // exceptions from the allocation or copy are swallowed.
            argbPixels = new int[width * height];
            currentFrame.getRGB(argbPixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
        }
        //below the previous frame is considered  to set the actual argb pixels
        if (prevDisposalMethod > 0) { // Undraw previous frame?
            if (prevDisposalMethod == 3) { // Use image before last?
                // frameCount already includes the frame being built, so with frameCount 4, n is 2
                // and the base becomes frame 1, the one before the last stored frame.
                int n = frameCount - 2;
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }

            }

            // Without disposal 3 this is the frame stored last, set after that frame was composed.
            if (previousFrame != null) { // Copy previous frame
                try {
                    prevArgbPixels = new int[width * height];   //Holds  prev frame's pixel array
                    previousFrame.getRGB(prevArgbPixels, 0, width, 0, 0, width, height);
                } catch (Exception e) {
                }
                // Replaces the starting pixels entirely with the chosen base frame, so the new
                // frame is drawn on top of it.
                System.arraycopy(prevArgbPixels, 0, argbPixels, 0, width * height); //Array of prev ,where to paste , index in dest , count(nop elems to copy)

                // Only the rectangle the last frame occupied is cleared, using the saved prevFrame
                // values; the color is 0 when the current frame uses transparency.
                if (prevDisposalMethod == 2) { // Fill previous rectangular area with background color
                    int color = 0;
                    if (!hasTransparency) {
                        color = previousBackgroundColor;
                    }
                    // Clipped to the logical screen, as the frame itself was drawn.
                    for (int i = 0; i < prevFrameHeight && (prevFrameTop + i) < height; i++) {
                        int ag = (prevFrameTop + i) * width + prevFrameLeft;
                        int n2 = ag + prevFrameWidth;
                        if ((prevFrameTop + i + 1) * width < n2) {
                            n2 = (prevFrameTop + i + 1) * width;
                        }
                        for (int j = ag; j < n2; j++) {
                            argbPixels[j] = color;
                        }
                    }
                }
            }
        }
        // For interlaced frames, rows are stored in four passes: every 8th row from 0, every 8th
        // from 4, every 4th from 2, then every 2nd from 1. With frameHeight 10 the rows come out
        // as 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) { // Fetch the next line
                // A pass ends once its next row would fall past the frame, and the switch moves to
                // the next pass's start row and step.
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameTop;
            // Rows that land below the logical screen are skipped whole.
            if (line < height) {
                int k = line * width;
                int dx = k + frameLeft;
                int dlim = dx + frameWidth;
                // Clips the run at the end of the screen row: with width 100, frameLeft 90 and
                // frameWidth 20, drawing stops 100 pixels into the row instead of 110.
                if ((k + width) < dlim) {
                    dlim = k + width;
                }
                // The source offset always starts at the frame row's full width, so clipping only
                // drops pixels on the right.
                int sx = i * frameWidth;
                while (dx < dlim) {
                    int index = pixelIndices[sx++] & 0xFF;
                    int c = activeColorTable[index];
                    // A zero entry marks the transparent index patched in before decoding, so
                    // those pixels keep the base frame's color.
                    if (c != 0) {
                        argbPixels[dx] = c;
                    }
                    dx++;
                }
            }
        }
        // Built with processAlpha false, so the alpha byte of each ARGB value is not used in the
        // new image.
        currentFrame = Image.createRGBImage(argbPixels, width, height, false);
    }



    /**
     * Gets the image contents of frame n.
     *
     * @return Image representation of frame, or null if n is invalid.
     */
    public final Image getFrame(int n) {
        Image im = null;
        if ((n >= 0) && (n < frameCount)) {
            im = ((ImageFrame) frames.elementAt(n)).image;
        }
        return im;
    }

    /**
     * Returns the final status code: 0 for success, 1 for a format or read error, 2 for a null
     * stream. The stream is closed whenever it is not null.
     */
    public final int read(DataInputStream is) {
        init();

        if (is != null) {
            input = is;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return status;
    }

    private void init() {
        // Clears the frame list, color tables and frame state so that a second call to read starts
        // over.
        status = 0;
        frameCount = 0;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;
        disposalMethod = 0;
        prevDisposalMethod = 0;
        hasTransparency = false;
        frameDelay = 0;
    }

    /**
     * @return true if an error was encountered during reading/decoding
     */
    private boolean hasError() {
        if (status != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads a single byte from the input stream.
     */
    private int readByte() {
        int curByte = 0;
        try {
            // read returns -1 at end of stream, and that value reaches the callers unchanged; an
            // IOException instead sets status 1 and returns 0.
            curByte = input.read();
        } catch (IOException e) {
            status = 1;
        }
        return curByte;
    }


    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "blockBuffer"
     */
    private int readBlock() {// Block size in first byte
        // The first byte is the sub-block length; 0 marks the end of a block sequence, and -1 at
        // end of stream also skips the data read.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count;
                // Loops because read may return fewer bytes than asked; it stops early only at end
                // of stream.
                while ((n < blockSize) && ((count = input.read(blockBuffer, n, blockSize - n)) != -1)) {
                    n += count;
                }
            } catch (IOException ignored) {
            }

            // A short sub-block means the data is truncated, which is reported as status 1.
            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    private int[] readColorTable(int ncolors) {
        // Three bytes, red then green then blue, per color.
        int n = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[n];
        int i = 0;
        try {
            while (i < n) {
                c[i] = input.readByte();
                i++;
            }
        } catch (IOException ignored) {
        }

        if (i < n) {
            status = 1;// not enough data
        } else {
            // Always 256 entries, so any one-byte index can be looked up even when the table
            // declares fewer colors.
            tab = new int[256]; // Max size to avoid bounds checks
            i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                // Packs each entry as opaque ARGB; bytes 255, 128, 0 give 0xFFFF8000.
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }


    private void readContents() {
        boolean done = false;
        // Runs until the trailer code or the first error; end of stream reaches the default case
        // and stops the loop by setting an error.
        while (!(done || hasError())) {
            int code = readByte();
            // The block codes are 0 for an empty byte, 59 for the trailer, 33 for an extension and
            // 44 for an image descriptor.
            switch (code) {
                case 0:
                    break;// Empty
                case 59:
                    done = true;          // GIF terminator
                    break;
                case 33:
                    switch (readByte()) {
                        case 249: { // Graphic Control Extension - 0x0f9
                            readByte();                                   // block size
                            int packed = readByte();                      // packed fields
                            // Bits 2 to 4 of the packed byte hold the disposal method: packed 0x09
                            // gives (0x08 >> 2) = 2, and bit 0 set turns on transparency.
                            this.disposalMethod = (packed & 0x1c) >> 2;   // disposal method
                            if (this.disposalMethod == 0) {
                                this.disposalMethod = 1;                  // elect to keep old image if discretionary
                            }
                            this.hasTransparency = (packed & 1) != 0;
                            // The stream stores the delay in hundredths of a second, so a value of
                            // 5 becomes 50 ms.
                            this.frameDelay = readShort() * 10;           // delay in milliseconds
                            this.transparentIndex = readByte();           // transparent color index
                            readByte();                                   // block terminator
                            break;
                        }
                        case 255:                            //Application Extension -  0x0ff  - "Netscape"
                            // The first sub-block holds the 11-byte application identifier, which
                            // is compared with the literal below.
                            readBlock();
                            String identifier = "";
                            int u=0;
                            for(;u<11;u++)
                            {
                                identifier += (char)this.blockBuffer[u];
                            }
                            // Both branches read sub-blocks through to the terminating zero-length
                            // block; the matched identifier's data is not kept.
                            if (identifier.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else {
                                skipExtension();
                            }
                            break;
                        default:
                            skipExtension();
                            break;
                    }
                    break;
                case 44: // Image separator - "," - 0x02c
                    this.frameLeft = readShort();// Image-related
                    this.frameTop = readShort();
                    this.frameWidth = readShort();
                    this.frameHeight = readShort();
                    int n = readByte();    //Packed field
                    this.hasLocalColorTable = (n & 0x80) != 0;                    // 1-   : local color table flag
                    this.interlaced = (n & 0x40) != 0;                            //  1   : interlace flag
                    // The low three bits n give a table of 2 << n colors: 0 gives 2 colors and 7
                    // gives 256.
                    this.localColorTableSize = 2 << (n & 7);                       //  2-4 : size of local color table
                    if (this.hasLocalColorTable) {                                //Read table
                        this.localColorTable = readColorTable(this.localColorTableSize);
                        this.activeColorTable = this.localColorTable;
                    } else {
                        this.activeColorTable = this.globalColorTable;        // Use global color table
                        if (this.backgroundIndex == this.transparentIndex) {  //  Check for correct background color
                            this.backgroundColor = 0;
                        }
                    }
                    int saveColor = 0;
                    // Blanks the transparent entry to 0 so composeFrame can recognise those
                    // pixels; the saved color is restored once the frame has been stored.
                    if (this.hasTransparency && this.activeColorTable != null) {  // Save color/ Set transparent color if specified
                        saveColor = this.activeColorTable[this.transparentIndex];
                        this.activeColorTable[this.transparentIndex] = 0;
                    }
                    if (this.activeColorTable == null) {                          // No color table defined
                        this.status = 1;
                    }
                    if (!hasError()) {                                            //Decode pixel data
                        // Frame width times frame height palette indices are expected; the decode
                        // loop stops early on end of data or a bad code.
                        int npix = this.frameWidth * this.frameHeight;            // LZW pixel count
                        if ((this.pixelIndices == null) || (this.pixelIndices.length < npix)) {
                            this.pixelIndices = new byte[npix];
                        }
                        if (this.prefixTable == null) {                            // LZW decoder working arrays
                            this.prefixTable = new short[4096];
                        }
                        if (this.suffixTable == null) {
                            this.suffixTable = new byte[4096];
                        }
                        if (this.pixelStack == null) {
                            this.pixelStack = new byte[4097];
                        }
                        // The minimum code size byte sets the special codes: for 8, clear is 256,
                        // end of information is 257, the first free code is 258, and codes start
                        // at 9 bits with mask 511.
                        int dataSize = readByte();                                 // Initialize LZW stream decoding
                        int clear = 1 << dataSize;                                 //to clear
                        int endOfInfo = clear + 1;                                 //to end
                        int avail = clear + 2;                                     //to assign
                        int oldCode = -1;                                          //no old code yet
                        int codeSize = dataSize + 1;                               //normally =9
                        int codeMask = (1 << codeSize) - 1;
                        // Codes below clear stand for themselves, as a single pixel with no
                        // prefix.
                        for (int code1 = 0; code1 < clear; code1++) {              // Init the prefix arrays to simply index
                            this.prefixTable[code1] = 0;
                            this.suffixTable[code1] = (byte) code1;
                        }
                        int bi = 0;                                                // Initialize the data stream variables
                        int pixelPointer = 0;
                        int stackPointer = 0;
                        int firstCode = 0;
                        int count = 0;
                        int bits = 0;
                        int datum = 0;
                        int i = 0;
                        while (i < npix) {                                       // Decode GIF pixel stream
                            // The stack holds the pixels of the last code in reverse; a new code
                            // is only fetched once it is empty.
                            if (stackPointer == 0) {                                //Read next code
                                if (bits < codeSize) {
                                    if (count == 0) {                              //More data needed
                                        count = readBlock();
                                        if (count <= 0) {                          //Exit loop if end of file encountered
                                            break;                                 //(possible corruption)
                                        }
                                        bi = 0;                                   //continue reading
                                    }
                                    // Bytes are added above the bits already held, so codes are
                                    // read least significant bit first across byte boundaries.
                                    datum += ((int) blockBuffer[bi] & 0xff) << bits;    // Add next byte to accumulator and continue
                                    bits += 8;
                                    bi++;
                                    count--;
                                    continue;
                                } else                                            //Valid token
                                {                                                //Add new entry to prefix table
                                    // Takes the low codeSize bits as the next code and shifts them
                                    // out of the accumulator.
                                    int code2 = datum & codeMask;
                                    datum >>= codeSize;
                                    bits -= codeSize;
                                    // A code above the next free slot cannot have been defined
                                    // yet, so it ends decoding just like the end-of-information
                                    // code.
                                    if (code2 > avail || code2 == endOfInfo) {        //If end marker or out of range ,exit loop (possible corruption)
                                        break;
                                    } else if (code2 == clear) {                    // Reset to initial state
                                        codeSize = dataSize + 1;
                                        codeMask = (1 << codeSize) - 1;
                                        avail = clear + 2;
                                        oldCode = -1;
                                        continue;
                                    } else {                                    // Pull symbol from decoder stack

                                        // The first code after a clear is a literal pixel and adds
                                        // no table entry.
                                        if (oldCode == -1) {                   // Decoding first symbol,add to stack already compressed
                                            this.pixelStack[stackPointer++] = this.suffixTable[code2];
                                            oldCode = code2;
                                            firstCode = code2;
                                            continue;
                                        }
                                        int tempCode = code2;
                                        // A code equal to the next free slot is the one being
                                        // defined now; its pixels are the previous code's string
                                        // followed by that string's first pixel.
                                        if (code2 == avail) {               // Add first code to current prefix,current code becomes this new prefix
                                            this.pixelStack[stackPointer++] = ((byte) firstCode);
                                            code2 = oldCode;
                                        }
                                        // Walks the prefix chain, pushing each suffix, until it
                                        // reaches a literal code.
                                        while (code2 > clear) {             // Unload previous prefix onto decoder stack
                                            this.pixelStack[stackPointer++] = this.suffixTable[code2];
                                            code2 = this.prefixTable[code2];
                                        }
                                        firstCode = this.suffixTable[code2] & 0xff;         // Add new suffix to previous prefix
                                        this.pixelStack[stackPointer++] = (byte) firstCode;
                                        // With all 4096 slots used, the table stays as it is and
                                        // decoding goes on until the encoder sends a clear code.
                                        if (avail < 4096) {
                                            this.prefixTable[avail] = (short) oldCode;
                                            this.suffixTable[avail] = (byte) firstCode;
                                            avail++;
                                            // Widens codes once the next free slot needs one more bit:
                                            // when avail reaches 512 with 9-bit codes, codeSize
                                            // becomes 10 and codeMask 511 + 512 = 1023.
                                            if (((avail & codeMask) == 0) && (avail < 4096)) {
                                                codeSize++;
                                                codeMask += avail;
                                            }
                                        }
                                        oldCode = tempCode;
                                    }
                                }
                            }
                            // Each pass through the loop writes exactly one pixel, taken from the
                            // top of the stack.
                            stackPointer--;                                  // Pop off prefix and store new active pixel
                            this.pixelIndices[pixelPointer++] = this.pixelStack[stackPointer];
                            i++;
                        }
                        // Pixels left undecoded by truncated or corrupt data are set to index 0.
                        for (i = pixelPointer; i < npix; i++) {              // Clear missing pixels
                            this.pixelIndices[i] = 0;
                        }
                        // Consumes any remaining data sub-blocks through the zero-length
                        // terminator, so the next byte read is a block code.
                        skipExtension();                                //Skip over occasional extensions (comments or whatever)
                        if (!hasError()) {                                               // Make a complete image
                            // Incremented before composeFrame so that its frameCount arithmetic
                            // for disposal 3 already counts this frame.
                            this.frameCount++;
                            // A new blank image of the full logical screen size; composeFrame
                            // reads its pixels as the starting point.
                            currentFrame = Image.createImage(this.width, this.height);
                            composeFrame();
                            this.frames.addElement(new ImageFrame(currentFrame, this.frameDelay));
                            if (this.hasTransparency) {
                                this.activeColorTable[this.transparentIndex] = saveColor;
                            }
                            // Saves this frame's disposal and rectangle for use when the next
                            // frame is composed.
                            this.prevDisposalMethod = this.disposalMethod;  // Set up frame register
                            this.prevFrameLeft = this.frameLeft;
                            this.prevFrameTop = this.frameTop;
                            this.prevFrameWidth = this.frameWidth;
                            this.prevFrameHeight = this.frameHeight;
                            previousFrame = currentFrame;
                            this.previousBackgroundColor = this.backgroundColor;
                            // A later image without its own table falls back to the global one,
                            // and without its own graphic control block it has none of these.
                            this.localColorTable = null;             // Reset for next frame
                            this.disposalMethod = 0;
                            this.hasTransparency = false;
                            this.frameDelay = 0;
                        }
                    }
                    break;
                default:
                    // Any unknown byte, including -1 at end of stream, ends decoding with status
                    // 1.
                    this.status = 1;
            }
        }
    }



    /**
     * Reads GIF file header information.
     */
    private void readHeader() {                                            // look for magic words "GIF" for header label
        // Reads the six-byte signature and version, and only the first three characters are
        // checked.
        String id = "";
        for (int i = 0; i < 6; i++)
        {
            id += ((char) readByte());
        }
        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }
        this.width = readShort();                                  // Get logical screen descriptor
        this.height = readShort();
        int packed = readByte();
        this.hasGlobalColorTable = (packed & 0x80) != 0;             // 1   : global color table flag,2-4 : color resolution
        // Bit 7 of the packed byte flags a global table, and the low three bits n give 2 << n
        // colors, for example 3 gives 16.
        this.globalColorTableSize = (2 << (packed & 7));            // 5   : GCT sort flag,6-8 : GCT size
        this.backgroundIndex = readByte();                         // background color index
        readByte();                                               // pixel aspect ratio
        if (this.hasGlobalColorTable && !hasError()) {            // Read global color table
            this.globalColorTable = readColorTable(this.globalColorTableSize);
            // Resolved once from the global table; an image without a local table may reset it to
            // 0 when the background index equals the transparent index.
            if (this.globalColorTable != null) {
                this.backgroundColor = this.globalColorTable[this.backgroundIndex];
            }
        }
    }

    /**
     * Reads the data blocks of a Netscape application extension.
     */
    private void readNetscapeExt() {
        // Reads sub-blocks until the zero-length one or an error; their contents are not used.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    private int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Skips variable length blocks up to and including
     * next zero length block.
     */
    private void skipExtension()
    {
        // Reads and discards sub-blocks up to and including the zero-length block, so the stream
        // is left at the next block code.
        do {
            readBlock();
        } while ((this.blockSize > 0) && !hasError());
    }

}
