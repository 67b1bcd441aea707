/*
 * Decodes 14-byte speech frames into 16-bit samples with an LPC synthesis decoder whose output
 * length per subframe scales with a rate factor k. sx7383decode unpacks the bits and rebuilds the
 * LSPs, pitch lag, pitch taps and a pulse excitation. It forms each subframe's excitation in
 * svd_ExcitationD, then runs the synthesis filter iir from a read position, excpointer, that can
 * skip or repeat whole pitch periods. Depending on GainFlag, apf_lt and apf post-filter the
 * excitation and the speech. Filter memories, LSP history, excitation history and the OutBuf fill
 * position persist across calls, so frames must be fed in order to one instance.
 */
package com.pelsalio.audio;

public class SX7383dec
{
  /**
   * Bytes read from InBuf per frame; also the value sx7383decode returns when it unpacks a new
   * frame.
   */
  public static final int nSX73_BYTEINPSIZE = 14; // 112 bits per frame
  /**
   * Output is delivered in blocks of this many samples: OutBuf is filled across calls until
   * OutBufPtr reaches it, however many samples each subframe yields.
   */
  public static final int        FrameSize =       120;
  static       final int     SubFrameSize =        60;
  static       final int      NoOfSubFrames = 2;
  static       final int       FCBGainSize = 25;
  static       final int               ORDER = 10;
  static       final int                DMIN = 15;
  static       final int                DMAX = 120;
  /**
   * svd_ExcitationD keeps DMAX2+1 = 241 samples of past excitation ahead of the current 60-sample
   * subframe, so indices 241..300 hold the subframe being built.
   */
  static       final int               DMAX2 = 240;
  static       final int             PP_TAPS = 3;
  /**
   * Row stride of PPtableM and PPtableF; each 9-entry row is selected by a 5-bit index, and only
   * its first PP_TAPS entries are read here.
   */
  static       final int              PP_LEN = 9;               
  static       final int             SPACING = 10;
  static       final float            ALPHA  = .6f;        // apf's numerator weighting factor
  static       final float             BETA  =.75f;        // apf's denominator weighting factor
  static       final float                U   =.25f;
  static       final float           LTGAIN   = 0.5f; // gain for the lt filtering
  
  /**
   * Step tables for dlsp_dec: nine blocks of 8 entries followed by one block of 4, 76 in all, with
   * block i starting at the sum of the earlier log2lspqlevels entries.
   */
  static       final    float[]     lspqtbl      =  {
                                  .01234609f, .01833838f, .02347809f, .02815443f, .03311831f, .03972359f, .04866863f, .06013881f ,
                                  .00761234f, .01314352f, .01807635f, .02416863f, .03129976f, .03974475f, .05088909f, .07317284f,
                                  .01138021f, .01940584f, .02766021f, .03710052f, .04643547f, .05698718f, .07113280f, .09366891f,
                                  .01915219f, .03056326f, .04008595f, .04927752f, .05838729f, .07027254f, .08638574f, .11248904f,
                                  .01659362f, .02822815f, .03943409f, .05051007f, .06219582f, .07869194f, .10222606f, .13340367f,
                                  .01104872f, .01935194f, .02789531f, .03616188f, .04479510f, .05510648f, .07184918f, .10222174f,
                                  .02010670f, .03407325f, .04375651f, .05297801f, .06420176f, .07853319f, .09900124f, .12907429f,
                                  .01570176f, .02573118f, .03388743f, .04156356f, .05003211f, .06090362f, .07732158f, .10329197f,
                                  .02036290f, .03255788f, .04264223f, .05162337f, .06118820f, .07306125f, .08878476f, .11385434f,
                                  .01208542f, .02664925f, .04847852f, .07924804f                                                 };
  
  /**
   * dlsp_dec treats each entry as the number of table entries for that LSP and sums them to find
   * block offsets; 8 and 4 match the 3-bit and 2-bit index widths read by repackLSP.
   */
  static       final     int[]    log2lspqlevels       = {
                                  8,8,8,8,8,8,8,8,8,4                                                                            };    
  
  /**
   * 32 rows of 9, one per value of the 5-bit pt_filt index; read when the pitch lag is at least
   * SubFrameSize.
   */
  static       final   float[]    PPtableM                      = {
      .030194f,.078161f,.059890f,        -.001180f,-.002341f,-.000904f,-.000228f,-.001527f,-.000897f,
     .729816f,.576922f,.497155f,        -.210523f,-.143410f,-.181416f,-.133158f,-.083210f,-.061791f,
     .147463f,.055989f,.691571f,        -.004128f,-.019360f,-.050991f,-.005436f,-.000784f,-.119568f,
     .525054f,1.324298f,.001525f,        -.347664f,-.001010f,-.000400f,-.068920f,-.438441f,-.000001f,
    -.052805f,.258572f,-.460599f,        .006827f,.059549f,-.012161f,-.000697f,-.016715f,-.053038f,
     .368794f,.535526f,.917815f,        -.098749f,-.245757f,-.169243f,-.034002f,-.071697f,-.210596f,
     .838372f,-.471554f,.555100f,        .197669f,.130880f,-.232690f,-.175717f,-.055591f,-.077034f,
     .388869f,1.006338f,.455812f,        -.195667f,-.229351f,-.088626f,-.037805f,-.253179f,-.051941f,
     .098451f,.491906f,.374424f,        -.024214f,-.092091f,-.018431f,-.002423f,-.060493f,-.035048f,
     .795686f,.449002f,-1.048530f,        -.178632f,.235396f,.417151f,-.158279f,-.050401f,-.274854f,
   -.956474f,.167547f,.964893f,        .080127f,-.080832f,.461447f,-.228710f,-.007018f,-.232754f,
    -.118182f,1.519806f,-.228033f,        .089807f,.173283f,-.013475f,-.003492f,-.577453f,-.013000f,
    -.345516f,.525853f,-.040715f,        .090845f,.010705f,-.007034f,-.029845f,-.069130f,-.000414f,
    -.682495f,1.001914f,.965784f,        .341900f,-.483816f,.329571f,-.116450f,-.250958f,-.233185f,
     1.237862f,.226211f,.236872f,        -.140009f,-.026792f,-.146608f,-.383076f,-.012793f,-.014027f,
    -.020542f,1.780548f,.050519f,        .018288f,-.044976f,.000519f,-.000105f,-.792588f,-.000638f,
     .523664f,.172871f,.168706f,        -.045263f,-.014582f,-.044173f,-.068556f,-.007471f,-.007115f,
     .859138f,.836249f,.077999f,        -.359227f,-.032613f,-.033506f,-.184529f,-.174828f,-.001521f,
     .352598f,-.208327f,1.232884f,        .036728f,.128421f,-.217356f,-.031081f,-.010850f,-.380001f,
     .673197f,1.495729f,-.512409f,        -.503460f,.383213f,.172476f,-.113299f,-.559302f,-.065641f,
    -.672491f,-.132786f,-.420864f,        -.044649f,-.027942f,-.141513f,-.113061f,-.004410f,-.044282f,
     .017907f,.960155f,.820442f,        -.008597f,-.393876f,-.007346f,-.000080f,-.230475f,-.168281f,
     .883870f,.085135f,.792209f,        -.037624f,-.033723f,-.350105f,-.195306f,-.001812f,-.156899f,
     .084493f,1.387347f,.330264f,        -.058611f,-.229096f,-.013953f,-.001785f,-.481183f,-.027269f,
     .260353f,.788389f,.041342f,        -.102630f,-.016297f,-.005382f,-.016946f,-.155389f,-.000427f,
    1.128555f,.956295f,-.468933f,        -.539616f,.224219f,.264609f,-.318409f,-.228625f,-.054975f,
   -.173752f,.360190f,1.445079f,        .031292f,-.260251f,.125543f,-.007547f,-.032434f,-.522064f,
  .305891f,1.773924f,-.275414f,        -.271314f,.244281f,.042123f,-.023392f,-.786701f,-.018963f,
   -.470052f,.796217f,-.509589f,        .187132f,.202872f,-.119767f,-.055237f,-.158490f,-.064920f,
   -.319049f,1.442180f,.721322f,        .230063f,-.520138f,.115068f,-.025448f,-.519971f,-.130076f,
   1.501203f,.066814f,-.337771f,        -.050150f,.011284f,.253531f,-.563402f,-.001116f,-.028522f,
   -.332974f,1.753982f,.351823f,        .292015f,-.308546f,.058574f,-.027718f,-.769114f,-.030945f                         };
  
  /**
   * Same layout as PPtableM, read instead when the pitch lag is shorter than one subframe.
   */
  static       final   float[]    PPtableF                      =   {
     .076908f,.144709f,.211309f,        -.005565f,-.015289f,-.008126f,-.001479f,-.005235f,-.011163f,
     .377801f,.388659f,.426121f,        -.073418f,-.082808f,-.080494f,-.035683f,-.037764f,-.045395f,
     .673353f,-.401492f,.737094f,        .135173f,.147969f,-.248162f,-.113351f,-.040299f,-.135827f,
     .065512f,.858065f,.923200f,        -.028107f,-.396083f,-.030240f,-.001073f,-.184069f,-.213074f,
    -.175635f,.202508f,-.087311f,        .017784f,.008841f,-.007667f,-.007712f,-.010252f,-.001906f,
     .890727f,.489858f,-.975525f,        -.218165f,.238935f,.434463f,-.198349f,-.059990f,-.237912f,
     .091045f,.334177f,.782469f,        -.015213f,-.130741f,-.035620f,-.002072f,-.027919f,-.153064f,
     .190265f,1.202451f,.451592f,       -.114392f,-.271509f,-.042961f,-.009050f,-.361472f,-.050984f,
     .281426f,.449671f,.004447f,       -.063275f,-.001000f,-.000626f,-.019800f,-.050551f,-.000005f,
     .859007f,.809832f,.117086f,        -.347826f,-.047410f,-.050289f,-.184473f,-.163957f,-.003427f,
    1.031108f,.263892f,.443995f,         -.136051f,-.058583f,-.228903f,-.265796f,-.017410f,-.049283f,
   -.289551f,1.609678f,.541860f,        .233042f,-.436110f,.078448f,-.020960f,-.647766f,-.073403f,
   -.055890f,.562867f,-.464301f,       .015729f,.130670f,-.012975f,-.000781f,-.079205f,-.053894f,
    .606401f,1.494962f,-.186763f,        -.453273f,.139602f,.056627f,-.091930f,-.558728f,-.008720f,
   -.884726f,.357785f,1.029364f,         .158271f,-.184146f,.455352f,-.195685f,-.032003f,-.264897f,
   -.135049f,1.580204f,-.173507f,       .106702f,.137088f,-.011716f,-.004560f,-.624261f,-.007526f,
   .528158f,.042357f,.166060f,         -.011186f,-.003517f,-.043853f,-.069738f,-.000449f,-.006894f,
   .527708f,.753713f,.595176f,        -.198870f,-.224296f,-.157040f,-.069619f,-.142021f,-.088559f,
   .622506f,.158531f,.964035f,         -.049343f,-.076415f,-.300059f,-.096879f,-.006283f,-.232341f,
  -.149746f,1.288171f,.764701f,        .096449f,-.492533f,.057256f,-.005606f,-.414846f,-.146192f,
  -.554599f,-.001019f,-.546910f,      -.000283f,-.000279f,-.151658f,-.076895f,-.000000f,-.074778f,
  .928995f,1.211427f,-.478837f,        -.562705f,.290038f,.222419f,-.215758f,-.366889f,-.057321f,
  -.031438f,.148429f,1.439849f,        .002333f,-.106857f,.022633f,-.000247f,-.005508f,-.518291f,
  .183018f,1.518672f,.158813f,        -.138972f,-.120592f,-.014533f,-.008374f,-.576591f,-.006305f,
  .029697f,.712963f,.212005f,         -.010586f,-.075576f,-.003148f,-.000220f,-.127079f,-.011237f,
  .567262f,1.171044f,.087050f,         -.332144f,-.050970f,-.024690f,-.080446f,-.342836f,-.001894f,
  1.424577f,.237227f,-.149477f,         -.168974f,.017730f,.106471f,-.507355f,-.014069f,-.005586f,
 -.185202f,1.811735f,.215723f,      .167768f,-.195416f,.019976f,-.008575f,-.820596f,-.011634f,
 -.542515f,.739639f,-.140394f,      .200632f,.051920f,-.038083f,-.073581f,-.136766f,-.004928f,
.415965f,1.739863f,-.387008f,        -.361861f,.336671f,.080491f,-.043257f,-.756781f,-.037444f,
-.719396f,1.107867f,.872538f,        .398498f,-.483328f,.313850f,-.129383f,-.306843f,-.190330f,
 .132292f,1.824038f,-.097192f,      -.120653f,.088641f,.006429f,-.004375f,-.831778f,-.002362f        };    
  
    /**
     * Pulse amplitudes indexed by the base-25 gain digit of the fixed-codebook index; each entry
     * is about 1.422 times the one before.
     */
    static float[] svd_fcbgcb = {
                       1.4219085f, 2.021824f, 2.8748486f, 4.087772f, 5.8124375f, 8.264754f, 11.751724f, 16.709877f, 23.759916f, 33.784428f, 48.03837f, 68.30616f, 97.125114f, 138.10303f, 196.36987f, 279.22f, 397.0253f, 564.5336f, 802.7152f, 1141.3876f, 1622.9487f, 2307.6846f, 3281.3164f, 4665.732f, 6634.244f
};
  /**
   * Filled in the constructor with the midpoint of each neighbouring pair of gains, e.g.
   * (1.4219085 + 2.021824) / 2 ≈ 1.7219, giving 24 values.
   */
  float[]                               svd_fcbgcb_mid =    new float[svd_fcbgcb.length-1];
    
  
  /**
   * Interpolation weights toward the newer LSP set, chosen per subframe by Interpol's index, 0 or
   * 1.
   */
  static final float[]                       frac   = {.4167f, .9167f};
  /**
   * Coefficients of the recursive part of hp200; its non-recursive part is fixed at 1, -2, 1.
   */
  static final float[]                      _Coefhi  = {.8613f,-1.8126f,.8357f};
  /**
   * Decoder state kept between calls: svd_OldlspD holds the previous frame's LSPs, the Mem arrays
   * hold synthesis and post-filter memories, and svd_ExcitationD holds 241 history samples
   * followed by the 60-sample subframe being built, so its length is DMAX2 + SubFrameSize + 1 =
   * 301.
   */
  float[] svd_Oldlsp    = new float[10], svd_OldlspD  = new float[10], svd_Speech = new float[160],
          svd_PPcoef_old = new float[PP_TAPS], svd_ExcitationD = new float[DMAX2 + SubFrameSize +1], svd_SynMemory = new float[10], svd_hp200_svhi = new float[2], svd_apf_FIRmem = new float[10], svd_apf_IIRmem = new float[10];
  
  float svd_FadeScale;
  int svd_delay_old;
  /**
   * Second-subframe lag delta, kept so a call that resumes mid-frame can still apply it after the
   * skipped subframe.
   */
  int svd_rcub1;
  /**
   * Last tilt-filter input of the previous apf call, so the first-order tilt filter stays
   * continuous across subframes.
   */
  float svd_apf_last;

  /**
   * Current pitch lag in samples, clamped to at most DMAX; used by pt_pre, apf_lt and the
   * excpointer steps.
   */
  int                                  delay;
  /**
   * LSPs of the frame before the previous one; with svd_OldlspD it lets a subframe read behind the
   * current frame use the matching older spectrum.
   */
  float[]                              OldlspDD;
  /**
   * Smoothed pitch-tap strength, ref = 0.8·ref + 0.2·xt per subframe, compared with xt to decide
   * whether excpointer may jump forward.
   */
  float                                ref_gain;
  /**
   * Start index in svd_ExcitationD of the rcsubframel samples iir synthesizes; 241 means exactly
   * the current subframe.
   */
  int                                  excpointer;
  /**
   * Output samples produced for the current subframe, 60·k rounded and made even; its last value
   * is kept for the next excpointer step and for resuming.
   */
  int                                  rcsubframel;
  /**
   * Number of samples already in OutBuf; after a status-2 return it instead counts the leftover
   * samples still in DECspeech.
   */
  int                                  OutBufPtr;
  /**
   * Subframe index at which a status-2 return stopped.
   */
  int                                  SubNumMem;
  /**
   * Copy of the adaptive-plus-fixed excitation before apf_lt; this, not the post-filtered Exc,
   * enters the history buffer.
   */
  float[]                              FCBExc;
  int[][]                              idxfcb  = new int[NoOfSubFrames][3];
  int[]                                pt_filt       = new int[NoOfSubFrames];
  float[]                              lsp           = new float[ORDER];
  /**
   * 0 = OutBuf holds a complete block and OutBufPtr was reset, 1 = OutBuf partly filled and
   * waiting for the next frame, 2 = OutBuf full with samples still pending in DECspeech.
   */
  int                                  status;
  /**
   * Scratch for one subframe: fcb_ex writes the pulse excitation here, then it is overwritten by
   * the possibly comb-filtered total excitation.
   */
  float[]                              Exc           = new float[SubFrameSize];
  /**
   * Synthesized samples of one subframe; rcsubframel must not exceed these 120 entries, which
   * holds for k up to about 2.
   */
  float[]                              DECspeech    = new float[FrameSize];
  /**
   * Scratch shared by iir and fir, ORDER history slots plus up to FrameSize samples; it carries no
   * state between calls.
   */
  float[]                              memBuf        = new float[ORDER + FrameSize];
  
  

  /**
   * Sets the initial state: previous-frame LSPs evenly spaced at 0.048, 0.096 … 0.48, lag 1, and
   * one output sample per built sample.
   */
  public SX7383dec()
  {
    for (int i = 0; i < svd_fcbgcb_mid.length; i++) svd_fcbgcb_mid[i] = (svd_fcbgcb[i + 1] + svd_fcbgcb[i]) / 2.0f;
    
    svd_Oldlsp[0]      = svd_OldlspD[0] = 0.048f;
    for (int k = 1; k < ORDER; k++){
      svd_Oldlsp[k] = svd_Oldlsp[k - 1] + 0.048f;
      svd_OldlspD[k] = svd_OldlspD[k - 1] + 0.048f;
    }

    svd_FadeScale = 1;
    svd_delay_old = 1;
    delay = 1;
    OldlspDD        = new float[ORDER];
    FCBExc          = new float[SubFrameSize];
    ref_gain        = 0;
    // 241 = DMAX2 + 1, so with k = 1 each subframe is read exactly where it is built.
    excpointer      = DMAX2 + 1;
    rcsubframel     = SubFrameSize;
    OutBufPtr       = 0;
    status          = 0;

  }
  
  /**
   * Drops the buffers; sx7383decode cannot be called afterwards, since it dereferences several of
   * these arrays and would throw NullPointerException.
   */
  public void freeResources()
  {
    svd_fcbgcb_mid      = null;
    svd_Oldlsp          = null;
    svd_Speech          = null;
    svd_PPcoef_old      = null;
    svd_ExcitationD     = null;
    svd_hp200_svhi      = null;
    svd_apf_FIRmem      = null;
    idxfcb              = null;
    pt_filt             = null;
    lsp                 = null;
    Exc                 = null;
    DECspeech           = null;
    memBuf              = null;
    OldlspDD            = null;
    FCBExc              = null;
  }

    /**
     * Decodes one frame into OutBuf and returns the input bytes read: 14 when a new frame was
     * unpacked, 0 when the call only finished a frame left pending by a status-2 return. k scales
     * output length per subframe. GainFlag 0 uses one LPC set per frame, 1 per-subframe
     * interpolated LPC, 2 adds the comb filter apf_lt, 3 or more also replaces the plain ×2 gain
     * with apf. OutBuf must hold at least FrameSize samples and be kept between calls until status
     * is 0 or 2.
     */
    public int sx7383decode(byte[] InBuf, short[] OutBuf, int GainFlag, double k)
    {
      int InBufPtr = 0;
      int subframe = 0;
      int tempm;
      int rcincsubframel;
      // k in Q13 fixed point, e.g. k = 1.25 gives 10240; this scales the per-subframe output
      // length below.
      int ik = (int)(k * 8192.0);
      
      
      int[] TmpCopy         = new int[(nSX73_BYTEINPSIZE * 8)];
      int[] idx_lsp         = new int[ORDER];
      
      float[]   interp_lsp            = new float[ORDER];
      int[]     rcub                  = new int[NoOfSubFrames];
      float[]   amr_coef              = new float[PP_TAPS];
      float[]   coef                  = new float[ORDER];
      int       resumed               = 0;
      


      // Sends the tail of the subframe that did not fit last time: the last OutBufPtr of its
      // rcsubframel samples go to the start of OutBuf, and the loop restarts at the stopped
      // subframe without reading InBuf.
      if (status == 2)  // 2 = part of the previous subframe is still waiting for output
      {
          for(int i =0;i < OutBufPtr;i++){
            OutBuf[i] = (short)DECspeech[rcsubframel - OutBufPtr + i];
          }
          subframe = SubNumMem;
          rcub[1] = svd_rcub1;
          resumed = 1;
      }
      // if gain != 1.0 , GainFlag = 1. 
      if ((k > 1.0001 || k < 0.9999) && GainFlag == 0) 
      {
        GainFlag = 1;
      }
      if (resumed == 0)
      {
           // Init read input bitstream:
            //repack data
              for (int i=0; i<nSX73_BYTEINPSIZE*8;i++)
                  {
                    // Bit i comes from byte i/8, most significant bit first, so InBuf must hold at
                    // least 14 bytes; TmpCopy then holds one 0/1 value per bit.
                    TmpCopy[i] = (InBuf[i>>3] >> (7-(i&7)) & 1);
                  }
                InBufPtr = nSX73_BYTEINPSIZE;
        
              /* lsp data */
                repackLSP(TmpCopy, idx_lsp);

              /* first subframe */
              rcub[0] = repack(TmpCopy, 31,7);
              // Bit layout after the LSP bits 2..30: subframe 1 uses bits 31..37 for the lag,
              // 38..42 for the tap row, 43..73 for the pulse index; subframe 2 uses 74..75 for a
              // lag delta, 76..80 for the tap row, 81..111 for the pulse index.
              pt_filt[0] = repack(TmpCopy, 38, 5); 
              idxfcb[0][0] = repack(TmpCopy, 43, 15);
              idxfcb[0][1] = repack(TmpCopy, 58, 15);
              idxfcb[0][2] = repack(TmpCopy, 73, 1);


              /* second subframe */
              rcub[1] = repack(TmpCopy, 74, 2);
              svd_rcub1 = rcub[1];
              pt_filt[1] = repack(TmpCopy, 76, 5);
              idxfcb[1][0] = repack(TmpCopy, 81, 15);
              idxfcb[1][1] = repack(TmpCopy, 96, 15);
              idxfcb[1][2] = repack(TmpCopy, 111, 1);
              // Resets per frame the running tap sum that the subframe loop adds to.
              for (int i = 0; i < PP_TAPS; i++) svd_PPcoef_old[i] = 0;
              // Rebuilds this frame's ten LSPs into the field lsp, which also becomes svd_OldlspD
              // at the end of the frame.
              dlsp_dec(lsp, idx_lsp);
                /* Decode long termpitch lags */

                delay =  rcub[0] + DMIN;
                // The 7-bit field gives lags 15..142, so any field value above 105 is clamped.
                if (delay > DMAX) delay = DMAX; /* safety net against corrupted bit stream*/
                svd_delay_old = delay;

           // In mode 0 one LPC set from the uninterpolated frame LSPs serves both subframes; lsp2a
           // may also respace lsp in place.
           if (GainFlag == 0)
               {
                lsp2a (coef, lsp);                       // convert LSPs to LPC coefficients
               }
           subframe = 0;
      }
           // On a resumed call k1 starts at the stopped subframe, whose synthesis already
           // happened; only its history update runs before moving on.
           for(int k1 = subframe; k1 < NoOfSubFrames; k1++)                     //  For  each subFrame in a frame of data
           {
              if (resumed == 0)
              {
                int midpoint = (k1 * SubFrameSize);

               // Row pt_filt of the table chosen by lag length; the taps are halved by LTGAIN
               // before use.
               if (delay < SubFrameSize)
               {
                for (int k2 = 0 ; k2 < PP_TAPS ; k2++) amr_coef[k2] = PPtableF[pt_filt[k1] * PP_LEN + k2] * LTGAIN;
               }
               else
               {
                for (int k2=0 ; k2 < PP_TAPS ; k2++) amr_coef[k2] = PPtableM[pt_filt[k1]*PP_LEN + k2] * LTGAIN;
               }

                for (int k2=0 ; k2 < PP_TAPS ; k2++)
                {
                 svd_PPcoef_old[k2] = svd_PPcoef_old[k2] + amr_coef[k2] * LTGAIN;
                }
                // Builds the adaptive (pitch) excitation in indices 241..300 from the history
                // delay samples back.
                pt_pre(delay, amr_coef);
                // Joins the three fields into one value below 2^31: bit 30 from the 1-bit field,
                // bits 15..29 and 0..14 from the 15-bit fields.
                fcb_ex((idxfcb[k1][2] << 30) + (idxfcb[k1][1] << 15) + idxfcb[k1][0]);
                for (int k2=0 ; k2 < SubFrameSize ; k2++)
                {
                  // Adds the pulses onto the pitch prediction in place; FCBExc keeps this sum for
                  // the history update at the end of the subframe.
                  svd_ExcitationD[DMAX2 + k2 + 1] = svd_ExcitationD[DMAX2 + k2 + 1] + Exc[k2];
                  FCBExc[k2] = svd_ExcitationD[DMAX2 + k2 + 1];
                }

                // Modes 0 and 1 use the excitation as is; from mode 2 apf_lt comb-filters it
                // around the lag and rescales it to the same energy.
                if (GainFlag <= 1)
                {
                  for (int k2 = 0; k2 < SubFrameSize; k2++)  Exc[k2] = svd_ExcitationD[DMAX2 + k2 + 1];
                }
                else
                {
                 apf_lt (Exc, svd_ExcitationD, delay);
                }

                // Writes the final excitation back so iir reads it whenever excpointer points into
                // the current subframe.
                for (int i=0 ; i < SubFrameSize ; i++)                               // Update ADAPTIVE codebook contib
                {
                 svd_ExcitationD[DMAX2 + i + 1]= Exc[i];
                }


           
              /* calculate synthesized speech */
 

              double  xt = 0;
              // After the three passes xt = |c0|/27 + |c1|/9 + |c2|/3; e.g. taps 0.3, 0.3, 0.3
              // give 0.0111 + 0.0333 + 0.1 ≈ 0.144.
              for (int k2=0 ; k2 < PP_TAPS ; k2++)
              {
                xt= (xt + Math.abs(amr_coef[k2]))/PP_TAPS;
              }
              
              // Moves the read position forward by the previous subframe's output length and back
              // by the 60-sample history shift; e.g. with k = 0.5 (30 samples) it drops by 30 each
              // subframe.
              excpointer = excpointer + rcsubframel - SubFrameSize;
              rcincsubframel=4096+SubFrameSize*ik;            // rounding offset for the divide by 2^13
              // Examples: k = 1 gives (4096 + 491520) >> 13 = 60; k = 0.5 gives 249856 >> 13 = 30;
              // k = 1.5 gives 741376 >> 13 = 90. The mask also caps the result at 254.
              rcsubframel=(rcincsubframel>>13)&0xFE;          // Truncate to even, and divide by 2^13
              // With k ≤ 1 the read position falls behind the build position, so it is pushed
              // forward by the lag when it drops below zero or when a whole period plus this
              // subframe's output still fits before index 241.
              if (ik<=8192) {
                // Jumps are allowed only while xt exceeds .6 of ref_gain. ref_gain still holds the
                // previous subframe's value here, and it is 0 on the first subframe after
                // construction. Each step moves forward one pitch period, so skipped material is
                // always a whole number of periods.
                while ((excpointer < 0) || ((excpointer+delay+rcsubframel <= DMAX2+1) && (xt > .6*ref_gain)))   // Allow excpointer to experience single "jumps"
                  excpointer += delay;
              }
              else{
                // With k > 1 more samples are read than built, so the window steps back one lag at
                // a time until excpointer + rcsubframel is below 241, keeping it inside the
                // history and repeating pitch periods.
                while (excpointer+rcsubframel>=DMAX2+1)      // allow excpointer to experience continuous "shifts"
                    excpointer -= delay;
              }
              
              
              // Whole subframes the read position lies behind the current one, e.g. excpointer 150
              // gives (241 - 150) / 60 = 1.52, so 1.
              int oldsfweight  = (int) (((DMAX2 + 1) - excpointer) / (float) SubFrameSize);
              
              // Updated after the jump test, so that test compares against the average of earlier
              // subframes only.
              ref_gain  = ref_gain * .8f + (float) (.2 * xt);
              
              
              if (oldsfweight > NoOfSubFrames) oldsfweight = NoOfSubFrames;
              // Picks the LSP pair matching where excpointer reads: with oldsfweight 1, subframe 0
              // blends OldlspDD toward svd_OldlspD at frac[1] and subframe 1 blends svd_OldlspD
              // toward lsp at frac[0].
              if (k1 < oldsfweight)  Interpol(interp_lsp, OldlspDD, svd_OldlspD, k1 + (NoOfSubFrames - oldsfweight));
              else Interpol(interp_lsp, svd_OldlspD, lsp, k1 - oldsfweight);
               
              
              // Modes 1 and up rebuild the LPC set every subframe from the interpolated LSPs.
              if (GainFlag != 0 ) lsp2a (coef, interp_lsp);                       // convert LSPs to LPC coefficients

              // Synthesizes rcsubframel samples from svd_ExcitationD starting at excpointer,
              // continuing from the filter state left by the previous subframe.
              iir (DECspeech, svd_ExcitationD, excpointer,  coef, svd_SynMemory, rcsubframel);
              
              
              
              // apf ends with hp200 at gain 2, so both branches apply a factor of 2; apf runs in
              // place on DECspeech.
              if (GainFlag <= 2) for (int i=0 ; i < rcsubframel ; i++) DECspeech[i] = DECspeech[i] * 2;                // apply a gain of 2
              else                                                    apf (DECspeech, coef, DECspeech, ALPHA, BETA, U, rcsubframel);
              
              

              midpoint = (k1 * SubFrameSize);


             /* checks for overloads */

             for (int m=0 ; m < rcsubframel ; m++)
             {
               // Clamps to the 16-bit range so the short cast below does not wrap, e.g. 40000
               // becomes 32767.
               if (DECspeech[m] > Short.MAX_VALUE)
               {
                DECspeech[m] = Short.MAX_VALUE;
               }else if (DECspeech[m] < -32768)
               {
                DECspeech[m] = (float) -32768.0;
               }
             }          /* end for (m=0 ...) */
              
              // If the subframe does not fit, OutBuf is topped up to 120, the rest stays in
              // DECspeech, and the call returns before the history shift, the lag update and the
              // frame-end LSP update, which the resuming call then runs.
              if (OutBufPtr + rcsubframel > FrameSize) // Update (and possibly send) Out Buffer
              {
                tempm = FrameSize - OutBufPtr;
                for (int i=0 ; i < tempm ; i++) OutBuf[OutBufPtr++] = (short)DECspeech[i];
                OutBufPtr = rcsubframel - tempm;
                SubNumMem = k1;
                status = 2; 
                return InBufPtr;
              }
              else 
             {
                // The subframe fits; OutBufPtr may reach exactly 120, which the frame-end check
                // turns into status 0.
                for (int m=0 ; m < rcsubframel ; m++)
                {
                   OutBuf[OutBufPtr++] = (short)DECspeech[m];        // copy the subframe to OutBuf
                }
             }


            }
           else{
             // The resumed subframe was already synthesized, so only its buffer update runs; later
             // subframes decode normally.
             resumed = 0;
           }
                    /* update long term parmeters, Shift synthesis filter, and LPC filter buffer */
                for (int  i=0 ; i < DMAX2 +1- SubFrameSize ; i++)
                {
                 // Shifts the history left by one subframe so index 241 is again the start of the
                 // next subframe.
                 svd_ExcitationD[i] = svd_ExcitationD[i + SubFrameSize];
                }
                for (int i=0 ; i < SubFrameSize ; i++)
                {
                 // The newest 60 history samples are FCBExc, the excitation before apf_lt, so comb
                 // filtering does not feed back into pitch prediction.
                 svd_ExcitationD[i + DMAX2 + 1 - SubFrameSize] = FCBExc[i];
                }
                /* Write new LT delay */
                delay = delay + rcub[1] - 2;
                // The 2-bit delta moves the lag by -2..+1 for the next subframe, e.g. delta 3 on
                // lag 40 gives 41.
                if (delay > DMAX) delay = DMAX;

           
            }

            
                     // LSP history rotates only once every subframe of the frame is done, so a
                     // status-2 return leaves it untouched until the resuming call.
                     for (int i=0 ; i < ORDER ; i++) OldlspDD[i] = svd_OldlspD[i];
                        // OutBuf is full only when OutBufPtr hit exactly 120; then it is reset so
                        // the next call starts a new block.
                        if( OutBufPtr != FrameSize) 
                          status = 1;
                        else
                        {
                        status = 0;
                        OutBufPtr = 0;
                        }

                     for( int i=0;i<svd_OldlspD.length;i++){
                         svd_OldlspD[i] = lsp[i];
                     }
      return InBufPtr; 
    }

    
    
    /**
     * Tells the caller after each call whether OutBuf holds a complete block (0 or 2) or needs
     * more frames (1).
     */
    public int getStatus()
    {
      return status;
    }
    
    
  /* Packs 'length' bits of InByte, starting at InBufPtr, into an int (MSB first) */
  private int repack (int[] InByte, int InBufPtr, int length)
  {

    int OutByte = 0;
    for(int i=0; i< length; i++) 
    {
        // Reads length flags starting at InBufPtr, most significant first; e.g. flags 1, 0, 1 give
        // 5.
        OutByte |=  (InByte[i+InBufPtr] & 1) << (length-i-1);
    }
      
    return OutByte;

  }

  /* Unpacks the LSP indices: nine 3 bit fields followed by one 2 bit field */
  private void repackLSP (int[] InByte, int[] qLSP)
  {
      
      // LSP i (0..8) takes bits 2+3i..4+3i and LSP 9 takes bits 29..30; inpcnt walks the bit
      // position.
      int outcnt = 0;int inpcnt = 2;//offset...
      for(int i=0; i< 9; i++)
      {
          int numOfBits = 3;
          int OutByte=0;
          
          for(int j=0;j< numOfBits;j++){
            OutByte |= (InByte[inpcnt+j] & 1) << (numOfBits - j - 1);
          }
          inpcnt+=3;
          qLSP[i] = OutByte;      
      }
      outcnt = 9;
      int OutByte = 0;
      for(int i =0 ; i < 2;i++)
      {
          OutByte |= (InByte[inpcnt+i] & 1) << (2 - i -1);
      }

      qLSP[outcnt] = OutByte; 
    
      
  }

  /* decodes the differentially quantized LSP indices into LSP frequencies */
  private void dlsp_dec(float[] lsp, int[] ind)
  {
    int i;

    // The first LSP comes straight from block 0; each later one adds a positive step from its own
    // block, so the values rise. E.g. indices all 0 give 0.01234609, then 0.01234609 + 0.00761234
    // = 0.01995843, and so on.
    lsp[0] = lspqtbl[ind[0]];

    int cumlevels = log2lspqlevels[0];

    for (i = 1; i < ORDER; i++)
    {
        lsp[i] = lsp[i-1] + lspqtbl[cumlevels + ind[i]];
        cumlevels += log2lspqlevels[i];
    }

  }


  /* interpolates between lsp curves */
  private void Interpol (float[] coef, float[] alsp, float[] blsp, int index)
  {
    int j;

    // Blends two LSP sets with weight frac[index] on blsp, two coefficients per pass, which relies
    // on ORDER being even; e.g. index 0 gives 0.5833·alsp + 0.4167·blsp.
    for (j=0 ; j < ORDER ; j+=2)
    {
      coef[j] = (1 - frac[index]) * alsp[j] +  frac[index] * blsp[j];
      coef[j+1] = (1 - frac[index]) * alsp[j+1] +  frac[index] *  blsp[j+1];
    }
  }


  /* converts lsp frequencies into lp coefficients */
  private void lsp2a (float[] a, float[] lsp)
  {
    /* out of range lsps are clamped and then respaced evenly */

    float[] g0 = new float[5];
    float[] g1 = new float[5];
    float[] p0 = new float[6];
    float[] p0old = new float[6];
    float[] p0old2 = new float[6];
    float[] q0 = new float[6];
    float[] q0old = new float[6];
    float[] q0old2 = new float[6];
    float min_d;
    float tmplsp;
    float p0sum;
    float rez;
    int good_lsp;

    // LSPs are in cycles per sample, valid strictly between 0 and 0.5; out-of-range end values are
    // clamped, and the caller's array is changed in place, so for the field lsp the correction
    // carries into the next frame's history.
    if (lsp[0] <= 0.0 || lsp[ORDER-1] >= 0.5)                  // Check 1st and last elts
    {
        good_lsp = 0;
        if ( lsp[0] <= 0.0 ) lsp[0] = (float)0.022;
        if ( lsp[ORDER-1] >= 0.5 ) lsp[ORDER-1] = (float)0.499;
    }
    else
        good_lsp = 1;

    if (0 == good_lsp)
    { /* respace the lsps evenly starting at the first one */
        // Even steps of (last - first) / 10 from the first value; e.g. 0.022 and 0.499 give steps
        // of 0.0477, so lsp[9] ends at 0.4513, not 0.499.
        min_d = (lsp[ORDER-1] - lsp[0])/ORDER;
        {
            for (int i = 1; i < ORDER; i++)
            {
                lsp[i] = lsp[i-1] + min_d;
            }
        }

    }

    for( int i=0; i<=5; i++ )
    {
        p0[i] = p0old[i] = p0old2[i] = 0.0f;
        q0[i] = q0old[i] = q0old2[i] = 0.0f;
    }


    // g0 and g1 hold cos(2π·lsp) for the even and odd LSPs; each defines one second-order zero
    // pair 1 - 2g·z^-1 + z^-2.
    for( int i=0; i<5; i++ )                        // cosines of the even and odd lsps
    {
        g0[i] = (float)Math.cos( 6.2832 * lsp[i*2] );
        g1[i] = (float)Math.cos( 6.2832 * lsp[i*2+1] );
    }
    tmplsp = 0.0f;
    // Since rez is zeroed after the first pass, p0[0] is fed 0.25, 0.25, 0, … i.e. 0.25(1 + z^-1),
    // and q0[0] is fed 0.25, -0.25, 0, … i.e. 0.25(1 - z^-1).
    rez = 0.25f;

    for( int iter = 0; iter <= ORDER; iter++ )      // impulse response of the two polynomials, 11 samples
    {
        if( iter == 0 || iter == 1)  p0[0] = 0.25f;
        else p0[0] = rez + tmplsp;

        if( iter == 0) q0[0] = 0.25f;
        else if ( iter == 1 ) q0[0] = -0.25f;
        else q0[0] = 0.0f;

        tmplsp = rez;
        rez = 0.0f;

        for (int i=0; i<5; i++)
        {
          // Each pass pushes one input sample through the five sections in cascade; p0old and
          // p0old2 keep each section's last two inputs.
          p0[i+1] = p0[i] - 2.0f * g0[i] * p0old[i] + p0old2[i];
          q0[i+1] = q0[i] - 2.0f * g1[i] * q0old[i] + q0old2[i];

          p0old2[i] = p0old[i];
          p0old[i] = p0[i];

          q0old2[i] = q0old[i];
          q0old[i] = q0[i];

        }         /* end for (i=0; i<5; i++ ) */


        if( iter != 0 )                         // at i = 0, nothing
        {
          p0sum = p0[5] + q0[5];

          // a[iter-1] = 2(p0[5] + q0[5]) is the coefficient of z^-iter; the first pass would yield
          // 2(0.25 + 0.25) = 1, the implicit leading coefficient, so it is skipped.
          a[iter-1] = 2.0f * p0sum;
        }       /* end if( iter != 0 ) */
    }     /* end for( iter = 0; iter <= ORDER; iter++ ) */

  }       /* end lsp2a() */


  private void pt_pre(int subframelag, float[] amr_coef)
  {
    int index1, index2;

    // index1 walks the current subframe 241..300 and index2 trails it by subframelag, with three
    // taps centred on the lag.
    index1 = DMAX2 + 1;
    index2 = index1 - subframelag;

    for (int i = 0; i < SubFrameSize ; i++)
    {
     // For lags up to 60, index2 + 1 reaches samples this loop already wrote, so the forward order
     // repeats the new prediction.
     svd_ExcitationD[index1] = amr_coef[0]*svd_ExcitationD[index2+1]+ amr_coef[1]*svd_ExcitationD[index2]+amr_coef[2]*svd_ExcitationD[index2-1];
     index1++;
     index2++;
    }
  }

  private double floor1(double value)
  {
    // Floor for values in int range: integral values return unchanged, other negatives step down,
    // e.g. -1.5 gives -2 and 2.7 gives 2.
    if (value == (int) value)
      return value;
    else if (value >= 0)
      return (int) value; 
    else
        return (int)value -1;

  }

  /* The index holds the gain index (base 25) followed by one position per track
     (base 21: 0 = no pulse, 1..10 positive pulse, 11..20 negative pulse) */
  private void fcb_ex(double index)
  {
    int i, track, temppos2, temppos;
    // Six interleaved tracks: track t owns positions t, t+6, …, t+54, so ten slots each cover the
    // 60-sample subframe.
    int tracks = 3 * NoOfSubFrames;
    double q;
    float gain;
                 
    for ( i = 0; i < SubFrameSize; i++) Exc[i] = 0.0f;
    // Dividing by 25 leaves the gain digit in the fraction; rounding fraction·25 recovers it, e.g.
    // index 28 gives q = 1.12 and gain index 3.
    q = index * 0.04;
    temppos2 = (int) ((q - floor1(q)) * FCBGainSize + .5);
    gain = svd_fcbgcb[temppos2];
    
    for (track = tracks - 1; track >= 0; track--)
    {
        // Each pass divides the remaining integer part by 21 and reads the next base-21 digit, for
        // tracks 5 down to 0; continuing index 28, track 5 gets digit 1, position 0, so Exc[5] =
        // 4.087772.
        q = floor1(q) * 0.04761904761905;
        temppos = ((int) ((q - floor1(q)) * 21.0 + 0.5)) - 1;
        // Digit 0 places no pulse; 1..10 put +gain at slot digit-1, 11..20 put -gain at slot
        // digit-11; tracks never share a sample.
        if (temppos >=0) 
        {
            if (temppos < 10)
                Exc[temppos*tracks+track] = gain;
            else
                Exc[(temppos-10)*tracks+track] = -gain; 
        } 
    }
  }


    /*
    *------------------------------------------------------------------
    * Function iir()
    *         10th order LPC synthesis filter
    *------------------------------------------------------------------
    */
  private void iir(float[] signal,  float[] a, int a_offset, float[] coeff, float[] mem, int lg)
  {
    int i, n;
  
    // mem holds the last ten outputs newest first; they are loaded into memBuf oldest first so the
    // first ten outputs can reach back into them.
    for (i = 0; i < ORDER; i++) memBuf[i] = mem[ORDER - 1 - i];

    for (n = ORDER; n < 2 * ORDER; n++)
    {
        memBuf[n] = a[n - ORDER + a_offset]
                                - coeff[0] * memBuf[n - 1]
                                - coeff[1] * memBuf[n - 2]
                                - coeff[2] * memBuf[n - 3]
                                - coeff[3] * memBuf[n - 4]
                                - coeff[4] * memBuf[n - 5]
                                - coeff[5] * memBuf[n - 6]
                                - coeff[6] * memBuf[n - 7] 
                                - coeff[7] * memBuf[n - 8]
                                - coeff[8] * memBuf[n - 9] 
                                - coeff[9] * memBuf[n - 10];
        signal[n-ORDER] = memBuf[n];
    }      
    // From the 11th output on, past outputs come from signal itself; lg must be at least 2·ORDER
    // for the three loops to line up.
    for (n = 2 * ORDER; n < lg; n++)
    {
        signal[n-ORDER] = a[n - ORDER + a_offset]
                                - coeff[0] * signal[n - 1 - ORDER]
                                - coeff[1] * signal[n - 2 - ORDER]
                                - coeff[2] * signal[n - 3 - ORDER]
                                - coeff[3] * signal[n - 4 - ORDER]
                                - coeff[4] * signal[n - 5 - ORDER]
                                - coeff[5] * signal[n - 6 - ORDER]
                                - coeff[6] * signal[n - 7 - ORDER]
                                - coeff[7] * signal[n - 8 - ORDER]
                                - coeff[8] * signal[n - 9 - ORDER]
                                - coeff[9] * signal[n - 10 - ORDER];
    }
    
    for (n = lg; n < lg + ORDER; n++)
    {
        signal[n-ORDER] = a[n - ORDER + a_offset]
                                - coeff[0] * signal[n - 1 - ORDER]
                                - coeff[1] * signal[n - 2 - ORDER]
                                - coeff[2] * signal[n - 3 - ORDER]
                                - coeff[3] * signal[n - 4 - ORDER]
                                - coeff[4] * signal[n - 5 - ORDER]
                                - coeff[5] * signal[n - 6 - ORDER]
                                - coeff[6] * signal[n - 7 - ORDER]
                                - coeff[7] * signal[n - 8 - ORDER]
                                - coeff[8] * signal[n - 9 - ORDER]
                                - coeff[9] * signal[n - 10 - ORDER];
        // The final ten outputs are saved newest first, mem[0] = signal[lg-1], ready for the next
        // call.
        mem[lg + ORDER - 1 - n] = signal[n-ORDER];
    }
  }   

    /*
    *------------------------------------------------------------------
    *  Function hp200
    *
    *  2 poles 2 zeroes high pass filter with gain
    *------------------------------------------------------------------
    */

  private void hp200(float[] data, float[] input, float[] pastval, float gain, int lg)
  {
    float  m;
    int nn;
    // A two-pole recursion on m, then a double zero at z = 1 (m - 2m1 + m2) times gain; input[nn]
    // is read before data[nn] is written, so both may be the same array, and pastval carries state
    // across calls.
    for ( nn=0 ; nn < lg ; nn++)
    {
      m = _Coefhi[0]*input[nn]- _Coefhi[1]*pastval[0]-_Coefhi[2]*pastval[1];
                data[nn] = gain * (m - 2.0f * pastval[0] + pastval[1]);
      pastval[1] = pastval[0];
      pastval[0] = m;
    }
  }
  /*
    *----------------------------------------------------------------
    * Function weight()
    *
    * Weighting of LPC coefficients (a[i] <-- fac^(i+1) * a[i])
    *
    *----------------------------------------------------------------
    */
  private void weight(float[] ao, float[] ai, float fac)
  {
    int i;
    float temp1;
    temp1 = fac;
    // ao[i] = ai[i]·fac^(i+1); e.g. fac 0.6 scales a[0] by 0.6, a[1] by 0.36, a[2] by 0.216.
    for (i = 0; i < ORDER; i++)
    {
      ao[i] = ai[i] * temp1;
      temp1 *= fac;
    }
  }     

    /*
    +------------------------------------------------------------------
    * FIR Filter
    *------------------------------------------------------------------
    */


    private void fir(float[] data, float[] input, float[] coeff, float[] mem, int lg)
    {
      int i, n;
      float m;
      // mem holds the last ten inputs oldest first, mem[9] newest; each output adds the weighted
      // past inputs to the current one.
      for (i = 0; i < ORDER; i++) memBuf[i] = mem[i];

      for (n = ORDER; n < lg + ORDER; n++)
      {
        m = input[n - ORDER]
            + coeff[0] * memBuf[n - 1]
            + coeff[1] * memBuf[n - 2]
            + coeff[2] * memBuf[n - 3]
            + coeff[3] * memBuf[n - 4]
            + coeff[4] * memBuf[n - 5]
            + coeff[5] * memBuf[n - 6]
            + coeff[6] * memBuf[n - 7]
            + coeff[7] * memBuf[n - 8]
            + coeff[8] * memBuf[n - 9]
            + coeff[9] * memBuf[n - 10];
        
        memBuf[n] = input[n - ORDER];
        data[n-ORDER] = m;
      }
      // Keeps the last ten inputs, memBuf[lg..lg+9], for the next call.
      for (i = 0; i <  ORDER; i++) mem[i] =  memBuf[i + lg];

    }



    /*----------------------------------------------------------------------------
    * Function:    apf()
    *
    * Description: performs the adaptive post filtering on the synthesis speech
    *----------------------------------------------------------------------------
    */
    private void apf(float[] xin, float[] aq, float[] xout, float alfa, float bet, float beta, int lg)
    {
        int i, length;
        float[] aP = new float[ORDER];
        float[] aB = new float[ORDER];
        float[] jp = new float[2*SubFrameSize];
        float[] temp = new float[2*SubFrameSize];
        float[] iirmem = new float[ORDER];
        float f, den, ant;

        // All of xin is read before xout is written, so the caller can pass one array for both, as
        // sx7383decode does.
        weight(aP,aq,alfa);                      /* numerator filter coefficients */
        weight(aB,aq,bet);                       /* denominator filter coefficients */
        fir(temp,xin,aP,svd_apf_FIRmem,lg);            /* get u(i) */

        // The sign of the lag-1 correlation picks the tilt: positive keeps +beta in jp = temp -
        // beta·previous, negative flips it.
        f = 0.0f;                                   /* Compute tilt fac */
        for (i=0;i < lg-1;i++)
            f += (xin[i]*xin[i+1]);
        
        if (f < 0.0f)
            beta = -beta;

        length = lg;
        // Steps four samples at a time, with svd_apf_last carrying the previous input sample
        // across calls.
        for (i = 0; i < length; i+=4)
        {
            jp[i]   =  temp[i]   -  beta*svd_apf_last;
            jp[i+1] =  temp[i+1] -  beta*temp[i];
            jp[i+2] =  temp[i+2] -  beta*temp[i+1];
            jp[i+3] =  temp[i+3] -  beta*temp[i+2];
            svd_apf_last = temp[i+3];
        }

        for (i=0;i<ORDER;i++)
            iirmem[i] = svd_apf_IIRmem[i];
        /* trial run on a copy of the filter memory, used for the gain estimate */
        iir(temp,jp,0,aB,iirmem,length);

        f = 0.0f;
        den = 0.0f;
        // The trial output from copied memory sets ant = Σ|xin| / Σ|trial|, e.g. 300 over 600
        // gives 0.5; zero trial energy leaves gain 1.
        for (i=0;i < length;i++)
        {
            f += Math.abs(xin[i]);
            den += Math.abs(temp[i]);
        }
        if (den != 0.0f)
            ant = f/den;
        else
            ant = 1.0f;

        for (i=0;i < length;i++)
            jp[i] *= ant;      /* apply gain control */

        // This pass updates svd_apf_IIRmem, so only it advances the post-filter state.
        iir(xout,jp,0,aB,svd_apf_IIRmem,length);
        
        hp200(xout,xout,svd_hp200_svhi,2,length);
    }


    /********* Long term (comb) filtering of the excitation ********/

    private void apf_lt(float[] Exc, float[] mem, int x)
    {
        float sum, sum_rr;

        float peak1  = 0;
        float peak2  = 0;
        float corr1, corr2;

        float gain1, gain2, scale, aeng, ceng;
        int i, j, start, peakloc1, peakloc2;

// Find peak correlation...(first sub-harmonic)
        peakloc1 = x;
        // Searches the seven lags start..start+6 around x, kept within DMIN..DMAX; e.g. x = 40
        // tests 37..43, x = 119 tests 114..120.
        start = (DMIN > x - 3) ? DMIN : x - 3;
        if (x + 3 > DMAX) start = DMAX - 6;
        for (j = start; j <= start + 6; j++)
        {
            // mem[i + DMAX + 1] for i = 120..179 is 241..300, the current subframe; the second
            // factor is the same stretch j samples earlier.
            for (corr1 = 0, i = DMAX; i < DMAX + SubFrameSize; i++) 
            corr1 += mem[i + DMAX + 1] * mem[i - j + DMAX + 1];

            // Only positive correlations are kept; if none is, peakloc1 stays x.
            if (corr1 > peak1)
            {
                peak1 = corr1;
                peakloc1 = j;
            }
        }
        // Energy of the best lagged segment, used below to normalise peak1.
        sum = 0.0f;
        for (i = DMAX; i < DMAX + SubFrameSize; i++) 
            sum += mem[i - peakloc1 + DMAX + 1] * mem[i - peakloc1 + DMAX + 1];

        //find second sub-harmonic 
        peakloc2 = x<<1;
        // Same search around twice the lag; e.g. x = 40 tests 77..83, while any x of 59 or more
        // uses 114..120.
        start = (DMIN > (x<<1) - 3) ? DMIN : (x<<1) - 3;
        if ((x<<1) + 3 > DMAX) start = DMAX - 6;
        for (j = start; j <= start + 6; j++)
        {
            for (corr2 = 0, i = DMAX; i < DMAX + SubFrameSize; i++) 
                corr2 += mem[i + DMAX + 1] * mem[i - j + DMAX + 1];

            if (corr2 > peak2)
            {
                peak2 = corr2;
                peakloc2 = j;
            }
        }
        sum_rr = 0.0f;
        for (i = DMAX; i < DMAX + SubFrameSize; i++) 
             sum_rr += mem[i - peakloc2 + DMAX + 1] * mem[i - peakloc2 + DMAX + 1];

        if (sum == 0.0f) corr1 = 0;
        else             corr1 = peak1 / sum;
        if (sum_rr == 0.0f) corr2 = 0;
        else                corr2 = peak2 / sum_rr;

        // Normalised correlations below 0.4 are dropped and the rest capped at 1, so after LTGAIN
        // each lagged term's weight is 0 or 0.2..0.5; e.g. 0.8 gives 0.4.
        if (corr1 < .4f)  corr1 = 0;
        if (corr2 < .4f)  corr2 = 0;

        if ((corr1 + corr2) > 0.0f)
        {
            if (corr1 > 1.0f) corr1 = 1.0f; 
            if (corr2 > 1.0f) corr2 = 1.0f;
            
            aeng = 0.0f;
            ceng = 0.0f;
            gain1 = corr1 * LTGAIN;
            gain2 = corr2 * LTGAIN;
            for (i=0 ; i < SubFrameSize ;i++) 
            {
                // Current sample plus both weighted lagged samples; ceng and aeng collect the
                // energies before and after.
                Exc[i] = mem[DMAX + i + DMAX + 1] + gain1 * mem[DMAX + i - peakloc1 + DMAX + 1]+ gain2 * mem[DMAX + i - peakloc2 + DMAX + 1];
                ceng += mem[DMAX + i + DMAX + 1]*mem[DMAX + i + DMAX + 1];
                aeng += Exc[i]*Exc[i];
            }
            // An all-zero result is left unscaled, avoiding division by zero.
            if (aeng == 0.0f) return;
            // Scales so the filtered excitation keeps the current subframe's energy, e.g. ceng 100
            // and aeng 144 give 0.8333.
            scale = (float)Math.sqrt(ceng/aeng);

            for (i=0 ; i < SubFrameSize ;i++) Exc[i] *= scale;
        }
        //Filter too "weak" to make a difference...
        else
            for (i=0 ; i < SubFrameSize ;i++) 
                Exc[i] = mem[DMAX + i + DMAX + 1];
    }       
}
