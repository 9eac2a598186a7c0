/*
 * The breakout board: one LayerManager that holds the pad, ball, walls, dashboard and bricks and
 * paints them into a view window shifted by a decaying shake. update runs one game step: it moves
 * the ball, takes a life when the ball falls out, slides the pad toward the touched x, bounces the
 * ball off the pad, walls and bricks, and reports each event to the StepListener as a number.
 * Touch and key input move the pad, launch the ball and open the menu or a new game. score is also
 * the level counter. The lifeIcons Vector's emptiness means game over, and it gates updating and
 * the new-game button.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game world handles menu and input events.
 */
public final class GameBoard  extends LayerManager implements MenuControl
{    
    /**
     * Images and the scale function, shared with the brick field, pad, ball and particle emitter.
     */
    private GameContext  assets;    
    
    // UI components
    private Walker pad ;
    private BouncingSprite ball ;
    private BrickField brickField;
    private Sprite leftWall, rightWall, ceiling, dashboard, menuButton, newGameButton ;    
    /**
     * Its offsets are added to the paint origin in draw; applyImpulse sets them when a brick
     * breaks without clearing the field.
     */
    private MotionDamper cameraOffset;
    private EffectList ripples;
    private ParticleEmitter hitEffects;    
    /**
     * One sprite per remaining life; when it is empty, update does nothing and draw shows the
     * game-over image and the new-game button.
     */
    private Vector lifeIcons;
   
    
    private int  padY;
    private int width, height;
    /**
     * Screen position where the board is painted; viewX slides between leftBound and rightBound in
     * the scroll methods.
     */
    private int viewX, viewY;
    /**
     * The x that the pad's reference pixel slides toward while padMoving is true.
     */
    private int padTargetX;
    private boolean padMoving;
    /**
     * Set when the last brick breaks; scrollBack or saveState clears it and loads the next level.
     */
    private boolean levelCleared;
    /**
     * While true, update keeps the ball on the pad; a release or launchBall frees it.
     */
    private boolean ballOnPad = true;
    
    /**
     * Set by a press on the menu button, so the menu opens only when both the press and the
     * release land on it.
     */
    private boolean  touchHeld = false;
    private boolean  started = false;
    
    
    /**
     * Only startGame, nextLevel and restoreState change it, so the number drawn on the dashboard
     * is the level count.
     */
    private int score;
    private final int leftBound, rightBound;

    /**
     * Gives the 0 or 1 of extra horizontal speed added on each brick break.
     */
    private Random random = new Random();
    private Font scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);        
  // Observer
    private final StepListener listener;    
    
   /**
    * Creates game
    */
    
    public GameBoard( int xBase, int yBase, int width, int height
                     , GameContext assets,  StepListener listener ) 
    {
        this.listener = listener ;
        this.width = width; 
        this.height = height;       
        this.assets = assets;
        
        // The view starts at the right bound, so scrollForward slides the board in from the right.
        leftBound = xBase;
        rightBound = xBase + this.width;
        viewX = rightBound;
        viewY = MelnoVio.GameScreen.adHeight + 10 ;
        
        System.out.println("cornerY" + yBase);

        lifeIcons = new Vector();
        
        
        brickField = new BrickField( this.width, this.height, this.assets );
        pad = new Walker( this.width, this.assets );
        // The pad's bottom sits half the dashboard height above the board's bottom. Example:
        // height 300, pad 10, dashboard 40 gives padY 270, so the pad's bottom is at 280, inside
        // the dashboard's top half.
        padY = this.height - pad.getHeight() - this.assets.dashboard.getHeight() / 2;
        pad.setPosition( (this.width - pad.getWidth()) / 2, padY );            

        ball = new BouncingSprite(this.assets);

        // Each wall image holds two frames: the ceiling's are stacked, the side walls' side by
        // side. Frame 1 shows on a hit, and draw sets frame 0 again.
        ceiling = new Sprite( this.assets.horizontalWall
                            , this.assets.horizontalWall.getWidth()
                            , this.assets.horizontalWall.getHeight() / 2
                            );

        leftWall = new Sprite( this.assets.verticalWall
                             , this.assets.verticalWall.getWidth() / 2
                             , this.assets.verticalWall.getHeight()
                             );

        rightWall = new Sprite( this.assets.verticalWall
                              , this.assets.verticalWall.getWidth() / 2
                              , this.assets.verticalWall.getHeight()
                              );

        // Each collision box is trimmed by scale(4) on the side facing the play area, so the ball
        // must reach that far into the drawn wall before it bounces.
        int inset = this.assets.scale(4.0);
        ceiling.defineCollisionRectangle(0, 0, this.width, ceiling.getHeight() - inset);
        leftWall.defineCollisionRectangle(0, 0, leftWall.getWidth() - inset, leftWall.getHeight() - inset);
        rightWall.defineCollisionRectangle(inset, 0
                                         , rightWall.getWidth() - inset
                                         , rightWall.getHeight() - inset
                                         );

        ceiling.setPosition(0, 0);
        // The side walls are pushed scale(3) outside the board on each side.
        leftWall.setPosition( this.assets.scale(-3.0), 0 );
        rightWall.setPosition( this.width + this.assets.scale(3.0) - rightWall.getWidth(), 0 );
        
        dashboard = new Sprite( this.assets.dashboard);
        dashboard.setPosition( 0, this.height - dashboard.getHeight() );

        // This sprite is never appended to the layers; draw paints the button image at the
        // screen's bottom-right corner, and the sprite serves only isInsideButton.
        menuButton = new Sprite(this.assets.menuButton);
        menuButton.setPosition( this.assets.scale(180.0), this.height - menuButton.getHeight() );

        // spawnLives inserts it into the layers on top and hides it while lives remain; draw
        // paints its image separately when the game is over.
        newGameButton = new Sprite( this.assets.newGameButton);
        newGameButton.setPosition( this.assets.scale(10.0), this.height - newGameButton.getHeight() );
                
        // The lowest layer index paints on top, so the pad and ball cover the walls and dashboard;
        // bricks appended later by loadLevel lie under all of these.
        append(pad);
        append(ball);
        append(ceiling);
        append(leftWall);
        append(rightWall);
        append(dashboard);

        padMoving = false;
        
        ripples = new EffectList();
        hitEffects = new ParticleEmitter(24, this.assets, this);
        
        // MotionDamper starts its own timer when it is built, so any offset decays from then on.
        cameraOffset = new MotionDamper();
        
        setViewWindow(0 , 0 , width , height);       
    }


  // --------------------------------------------------------------------------
  // Render the board to the game canvas.
  // --------------------------------------------------------------------------

    public final void draw(Graphics g) 
    {
        // Ripples are drawn first so the board's layers paint over them; their positions are
        // already in screen coordinates.
        ripples.drawEffects(g);   
        
        // The view position plus the current shake decides where the board lands on screen.
        paint(g, viewX + cameraOffset.offsetX
               , viewY + cameraOffset.offsetY );

        if (lifeIcons.isEmpty()) 
            g.drawImage( this.assets.gameOver
                       , viewX + width / 2
                       , viewY + height / 2
                       , Graphics.VCENTER | Graphics.HCENTER
                       );

        // draw dashboard
        g.setColor(0xffffffff);
        g.setFont( scoreFont );
        // The clip is saved and widened to the whole screen so the text and buttons at the
        // screen's bottom are not cut off; it is restored after the lives.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(0,0,MelnoVio.GameScreen.screenWidth, MelnoVio.GameScreen.screenHeight);
        // The number is centred under the board and follows the horizontal shake.
        g.drawString( "" + score
                    , viewX + cameraOffset.offsetX + width / 2 , MelnoVio.GameScreen.screenHeight
                    , Graphics.BOTTOM | Graphics.HCENTER
                    );

         g.drawImage( this.assets.menuButton
                    , MelnoVio.GameScreen.screenWidth, MelnoVio.GameScreen.screenHeight
                    , Graphics.RIGHT | Graphics.BOTTOM 
                    );
        
        if (lifeIcons.isEmpty()) 
            g.drawImage( this.assets.newGameButton
                       , 0, MelnoVio.GameScreen.screenHeight
                       , Graphics.LEFT | Graphics.BOTTOM
                       );
            
        
        // draw lives
            
        if (lifeIcons != null) {
            for (int p = 0; p < lifeIcons.size()-1; p++)
                g.drawImage( this.assets.ballHalf
                           , 5 + (this.assets.ballHalf.getWidth() * p),
                           MelnoVio.GameScreen.screenHeight, Graphics.LEFT | Graphics.BOTTOM
                );
        }                
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        
        // Setting frame 0 after every draw means a wall's hit frame, set in update, shows for only
        // one draw.
        ceiling.setFrame(0) ;
        leftWall.setFrame(0);
        rightWall.setFrame(0);        
    }


  // --------------------------------------------------------------------------
  // Update the sprite as a reaction to game interaction
  // --------------------------------------------------------------------------
    
    private boolean newGameButtonHit( int pX , int pY )
    {
      System.out.println("call newGameButtonHit " + pX + "   " + pY );
      System.out.println("w " + this.newGameButton.getWidth() + "  h " +  this.newGameButton.getHeight()  );
      System.out.println("HH " + MelnoVio.GameScreen.screenHeight );
         
     
     if ( pX >=  0 && pX <= this.newGameButton.getWidth()       
         && MelnoVio.GameScreen.lastPointerY >= MelnoVio.GameScreen.screenHeight - this.newGameButton.getHeight()
        )
                      
     {   
        System.out.println("newGameButtonHit return true" );
      
        return true;
     } 
     else return false;     
    } 
    
    
    /**
     * The steps run in a fixed order: ball movement and life loss, pad slide, pad bounce, wall
     * bounces, then bricks, each reacting to the position the earlier steps left.
     */
    public final void update() 
    {  
        Sprite lastLife;
        
      if (!lifeIcons.isEmpty())
      {
        // Keep the ball on the pad until it is launched
        if (ballOnPad) positionBallOnPad();
	else 
        { 
            ball.update();

            // The ball counts as lost once its top edge passes the board's bottom.
            if (ball.getY() > this.height) 
            {
               hitEffects.emit( ball.getRefPixelX(), this.height );       
               // Three ripples at the ball's screen position, from largest to smallest size, with
               // 3, 4 and 6 steps.
               ripples.addEffect( viewX + ball.getRefPixelX()
                                , viewY + ball.getRefPixelY()
                                , assets.scale(900.0)
                                , 3
                                );
               ripples.addEffect( viewX + ball.getRefPixelX()
                                , viewY + ball.getRefPixelY()
                                , assets.scale(500.0)
                                , 4
                                );
               ripples.addEffect( viewX + ball.getRefPixelX()
                                , viewY + ball.getRefPixelY()
                                , assets.scale(100.0)
                                , 6
                                );
               
               SoundFx.play( 3 );
               // The last icon goes. With none left, event 9 ends the game; otherwise the ball
               // returns to the pad. Event 6 is reported either way.
               lastLife = ((Sprite) lifeIcons.lastElement());
               lifeIcons.removeElement(lastLife);
               remove(lastLife);

               if (lifeIcons.isEmpty()) 
                   listener.onGameEvent( 9 );
               else 
                   resetBall();
         
               listener.onGameEvent( 6 );
            }
        }

        // Slide pad beneath ball / finger
        if (padMoving) 
        {
            // dx is the pad's distance from its target. It shrinks by 0.94 each step, truncated as
            // an int, while the pad's box is inside the board on that side. Example: 10, 9, 8, 7,
            // 6, 5, 4, 3, 2, 1, 0, and the pad stops. At a wall dx is not damped, so the pad stays
            // put until stopPad.
            int dx = pad.getRefPixelX() - padTargetX;
            if ( (dx > 0 && pad.getCollisionLeft() > 0)
               || (dx < 0 && pad.getCollisionRight() < width) 
               ) dx *= 0.94; // Damp velocity based on distance to target

            pad.setRefPixelPosition( padTargetX + dx, pad.getRefPixelY() );

            if (dx == 0) stopPad();
        }
        
        if ( ball.collidesWith(this.pad, false))
        {
           // The ball bounces only if its centre is above the pad's centre, so a ball already past
           // the pad's middle keeps falling.
           if (ball.getRefPixelY() < pad.getRefPixelY()) {
               ball.bounceDown();
	       // Compute angles of ball towards / away from center of pad
	       ball.setDx( (int) Math.ceil(this.assets.scale(-8.0) * (pad.getRefPixelX() - ball.getRefPixelX()) / pad.getHitWidth()) )  ;
               listener.onGameEvent( 2 );
            }
            
        }        

        // Bounce off the ceiling and the side walls
        boolean cancel = false;
        // The ceiling and both side walls share one cancel flag, so a step reports event 3 at most
        // once. The left wall is checked first, and the right wall only if the left was not hit.
        if (ball.collidesWith(ceiling, false) || ball.getY() < 0) 
        {
            ball.bounceUp();
            ceiling.setFrame(1);
            cancel = true;
        }

        if (ball.collidesWith(leftWall, false) || ball.getX() < 0) {
            ball.bounceLeft();              
            leftWall.setFrame(1);
            cancel = true;
        }
        else
        {
            if (ball.collidesWith(rightWall, false) || (ball.getX() + ball.getWidth()) > width) 
            {
                  ball.bounceRight();
                  rightWall.setFrame(1);
                  cancel = true;
            }
        }

        if (cancel) 
        {
            listener.onGameEvent( 3 );
        }

        // collideBall has already moved the brick to its next frame and dropped a broken brick
        // from the grid.
        Brick brick;
        // Handle brick collision
        if ((brick = brickField.collideBall(ball)) != null) 
        {
            // Bounce the ball regarding the brickshape
            if (ball.getRefPixelY() < brick.getRefPixelY()) 
                ball.bounceDown();
            else ball.bounceUp();

            // The sideways direction flips only when the ball's centre is outside the brick's x
            // span, so a hit from above or below keeps dx.
            if (ball.getRefPixelX() < brick.getX()) 
                ball.bounceRight();
            else if (ball.getRefPixelX() > brick.getX() + brick.getWidth())
                ball.bounceLeft();
            
            // Remove brick on every second hit
            if ((brick.getFrame() % 2) == 0) 
            {
                // An even frame after the step means the brick broke, for example 5 going to 6.
                // Its layer is removed here because BrickField only clears its grid slot.
                this.remove( brick );
                ball.accelerateX(random.nextInt(2));
                hitEffects.emit( brick.getRefPixelX(), brick.getRefPixelY() );
                listener.onGameEvent( 1 );

                SoundFx.play(2);
                // On the last brick there is no shake; the next level loads when scrollBack ends
                // or on saveState.
                if (brickField.isCleared()) 
                {
                    levelCleared = true;
                    listener.onScreenChange(3);
                    listener.onGameEvent(4);
                }
                else 
                {
                    // Let the camera dance wildly on impact!
                    cameraOffset.applyImpulse(ball.getDx(), ball.getDy());
                }
            }
            else 
            {
                listener.onGameEvent(0);
            }
        }
      }
    }    

    /**
     * Centres the ball over the pad's reference x, with its bottom resting on the pad's collision
     * top.
     */
    private void positionBallOnPad() 
    {
        ball.setPosition( pad.getRefPixelX() - ball.getWidth()  / 2
                        , pad.getCollisionTop() - ball.getHeight()
                        );
    }

    private void resetBall() 
    {
        ball.setDx(0);
        // Upward speed grows with the level through integer division. Example: score 7 gives -4 -
        // 2 = -6, so dy is scale(-6) - 1, which is -7 at scale 1. dx 0 means the ball launches
        // straight up.
        ball.setDy(assets.scale(-4 - score / 3) - 1);
        ballOnPad = true;
        positionBallOnPad();
    }

  // --------------------------------------------------------------------------
  // Capture touch events
  // --------------------------------------------------------------------------

    public final void onPress(int x, int y) 
    {
        // Every press starts a pad move toward x, even a press on the menu button.
        startPadMove(x);
        if ( isInsideButton(x, y)) 
        {
            touchHeld = true;
        }
    }


    public final void onRelease(int x, int y) 
    {
        stopPad();

        // A press and release on the menu button open the menu; any other release launches a
        // waiting ball.
        if ( touchHeld && isInsideButton(x, y) ) 
        {
             onMenuButton();
        } 
        else 
        {   
            touchHeld = false;

            if ( ballOnPad) 
            {
               ballOnPad = false;
           }
        }
        
        if (  this.newGameButtonHit( x , y ) && lifeIcons.isEmpty())
        {              
              onNewGameButton();
              return;
        }
    }


    public final void movePad(int x) 
    {
        startPadMove(x);
    }


    /**
     * The first call frees a waiting ball; once the ball is moving, each call opens the ad URL
     * through GameScreen.
     */
    public final void launchBall() 
    {
        if (ballOnPad) 
        {
            ballOnPad = false;   
            System.out.println(" Hit the ball from pad ");
            return;
        }
        else
        { 
           MelnoVio.GameScreen.openAdUrl();
        }        

    }

    
    /**
     * Does nothing while lives remain.
     */
    public final void onNewGameButton() 
    {
        System.out.println("leftButtonPressed" );
        if (lifeIcons.isEmpty()) 
        {
            listener.onScreenChange(3);
            startGame();
            
            return;
        }
        
    }


    public final void onMenuButton() 
    {
        listener.onScreenChange(0);
        listener.onGameEvent( 5);
        return;
    }

    private void startPadMove(int x) 
    {
        padMoving = true;
        // The pad faces toward x before the target is set.
        pad.faceToward(x);
        padTargetX = x;
    }


    public final void movePadLeft() 
    {       
        // Key moves happen only while the pad's collision box is inside the board on that side.
        if (pad.getCollisionLeft() > 0) pad.moveLeft();
    }


    public final void movePadRight() 
    {
        if (pad.getCollisionRight() < width) pad.moveRight();
    }


    private void stopPad() 
    {
        padMoving = false;
        pad.stopMoving();
    }



    private boolean isInsideButton(int x, int y) {
        // No lower y bound is checked, so anything at or below the button's top edge and within
        // its x span counts.
        return x >= menuButton.getX()
             && x <= menuButton.getX() + menuButton.getWidth()
             && y >= menuButton.getY()
             ;
    }


  // --------------------------------------------------------------------------
  // Game actions
  // --------------------------------------------------------------------------


    public final void startGame() 
    {  score = 0;
       // nextLevel then raises score to 1 and loads level 1.
       spawnLives(5);
       nextLevel();
    }


    private void nextLevel() 
    {   resetBall();
        this.score++;
        // Levels cycle from 1 to 22. Example: score 23 gives (22 % 22) + 1 = 1.
        brickField.loadLevel(this, Levels.levelFor(((score-1) % 22) + 1));
    }


    private void spawnLives(int count) 
    {
        if (count > 0) 
        {
            newGameButton.setVisible(false);
        }
        // LayerManager.insert removes a layer that is already present, so repeated calls keep one
        // copy of the button, placed on top.
        this.insert(newGameButton, 0);

        Sprite s;
        while (lifeIcons.size() > 0) 
        {
            s = (Sprite) lifeIcons.lastElement();
            lifeIcons.removeElement(s);
            remove(s);
        }

        for (int i = 0; i <count; i++) 
        {
              s = new Sprite(assets.ballHalf); 
              s.setPosition(assets.scale(12.0) + (i * s.getWidth())
                          , height - assets.scale(14.0));
              lifeIcons.addElement(s);
        }

        // The first icon is hidden.
        if (lifeIcons.size() > 0) 
            ((Sprite) lifeIcons.elementAt(0)).setVisible(false);
    }


  // --------------------------------------------------------------------------
  // Save / restore game state
  // --------------------------------------------------------------------------


    public final boolean restoreState(byte[] data) 
    { 
        // Reads fields in the order saveState writes them. On an IOException, such as truncated
        // data, it returns false, but the fields read before the failure keep their new values.
        if (data == null) 
            return false;

        try 
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            score = in.readInt();
            spawnLives(in.readInt());
            ballOnPad = in.readBoolean();
            pad.setPosition(in.readInt(), in.readInt());
            ball.setPosition(in.readInt(), in.readInt());
            ball.setDx(in.readInt());
            ball.setDy(in.readInt());
            brickField.loadLevel(this, brickField.readState(in));
            return true;
        } catch (IOException ex) 
        { }

        return false;
    }


    public final byte[] saveState() throws IOException
    {
        // Left while the cleared field slides out: the next level is loaded now and kept.
        if (levelCleared)
        {
            levelCleared = false;
            nextLevel();
        }
        // Layout: score, life count, ballOnPad, pad x and y, ball x and y, dx, dy, then one int
        // per brick cell, -1 for an empty cell.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(score);
        out.writeInt(lifeIcons.size());
        out.writeBoolean(ballOnPad);
        out.writeInt(pad.getX());
        out.writeInt(pad.getY());
        out.writeInt(ball.getX());
        out.writeInt(ball.getY());
        out.writeInt(ball.getDx());
        out.writeInt(ball.getDy());
        brickField.writeState(out);
        return bytes.toByteArray();
    }


  // --------------------------------------------------------------------------
  // Sliding scene actions
  // --------------------------------------------------------------------------


    public final boolean scrollForward() 
    { 
        // Each call keeps 80% of the distance to leftBound, truncated. Example: 100, 80, 64, 51,
        // 40, 32, 25, 20, 16, 12, 9, 7, 5, 4, 3, 2, 1, 0. Every call at the bound reports event 8
        // and returns false.
        int dx = viewX - leftBound;
        int offset = (int) (dx * 0.8);
        viewX = leftBound + offset;
        boolean move = offset != 0;
        if (!move)  
            listener.onGameEvent( 8 );
        return move;
    }
    
    

    public final boolean scrollBack() 
    { 
        // Same decay toward rightBound; truncation toward zero also ends negative distances at 0.
        // On arrival with the field cleared, the next level is loaded.
        int dx = viewX - rightBound;
        int offset = (int) (dx * 0.8);
        viewX = rightBound + offset;
        if (offset == 0 && levelCleared) 
        {
           levelCleared = false;
           nextLevel();
        }
        return offset != 0 ;
    }
}
