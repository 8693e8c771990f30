/*
 * Moves one rival along the track relative to the player each tick and derives its sprite size,
 * frame and lean from that position. It reads player state held on GameScreen and writes back
 * shared burst counters and the finished flag. reset must run before update, because it sets the
 * start position, target speed and acceleration. update walks a three-state cycle: normal,
 * retreating, recovering. It also sets pushDir at the end for the next tick's direction.
 */
package game;

public class Opponent {
    static final byte TYPE_I = 6; 
    static final byte TYPE_C = 2;
    static final byte TYPE_K = 3;
    /**
     * The three tables are indexed by screen.level, so levels 0 to 6.
     */
    static final int[] DIST_FACTORS = {500, 350, 450, 450, 600, 600, 400};
    static final int[] TARGET_SPEEDS = {460, 460, 460, 460, 460, 500, 500};
    static final int[] ACCEL_STEPS = {10, 10, 20, 20, 30, 30, 40};
    
    // Direction constants
    static final byte DIRECTION_LEFT = 0;
    static final byte DIRECTION_NONE = 1;
    static final byte DIRECTION_RIGHT = 2;
    
    byte type;
    /**
     * Track position relative to the player; starts negative and grows as the rival gains.
     */
    int pos;
    int drawPos;
    byte sizeIndex;
    byte imageIndex;
    byte index;
    boolean active;
    byte direction;
    int power;
    int offset;
    int speed;
    int targetSpeed;
    int pushDir;
    GameScreen screen;
    boolean retreating;
    byte retreatCount;
    boolean recovering;
    byte recoverTimer;
    int accelStep;

    public Opponent(GameScreen gameScreen, byte index) {
        this.screen = gameScreen;
        this.index = index;
        // Gives 0, 1 or 2 for non-negative indexes.
        this.type = (byte) (index % 3);
    }

    void reset() {
        if (this.screen.mode == 0) {
            // Rivals are staggered by index. For example, level 1 with index 2 gives -10 - 2*350 =
            // -710.
            this.pos = (-10) - (this.index * DIST_FACTORS[this.screen.level]);
            this.targetSpeed = 460;
            this.accelStep = 20;
        } else {
            this.targetSpeed = TARGET_SPEEDS[this.screen.level];
            this.accelStep = ACCEL_STEPS[this.screen.level];
            
            // Levels with no case here, such as 5, keep whatever pos was left from before.
            switch (this.screen.level) {
                case 0:
                    this.pos = (-10) - (this.index * 300);
                    break;
                case 1:
                    this.pos = (-100) - (this.index * 600);
                    break;
                case 2:
                    this.pos = (-10) - (this.index * 400);
                    break;
                case 3:
                    this.pos = (-10) - (this.index * 300);
                    break;
                case 4:
                    this.pos = (-120) - (this.index * 800);
                    break;
                case 6:
                    this.pos = -150;
                    break;
            }
        }
        
        // nextInt()%3 lies in -2..2; it is passed through screen.abs and 1 is added.
        this.power = this.screen.abs(this.screen.random.nextInt() % 3) + 1;
        this.offset = 0;
        this.speed = 0;
        this.pushDir = 0;
        this.sizeIndex = 0;
        this.imageIndex = 0;
        this.retreating = false;
        this.retreatCount = 0;
        this.recovering = false;
        this.recoverTimer = 0;
    }

    void update() {
        // Taken before this tick's speed change, so the gap uses last tick's speed.
        int speedDiff = this.screen.playerSpeed - this.speed;
        
        // Speed adjustment based on target
        if (this.speed < this.targetSpeed) {
            // Speed climbs by accelStep and may pass the target once; the next call clamps it. For
            // example, with step 30 and target 460, speed goes 450, 480, then 460.
            this.speed += this.accelStep;
        } else if (this.speed > this.targetSpeed) {
            this.speed = this.targetSpeed;
        }
        
        this.active = true;
        
        // Active only while pos is within 6..96
        if (this.pos <= 5) {
            this.active = false;
        } else if (this.pos > 96) {
            this.active = false;
        }
        
        // In the normal state, pos moves by the speed gap divided by 40, truncated toward zero. A
        // player at 540 against 460 moves the rival 2 rows, and gaps under 40 do not move it at
        // all.
        if (!this.retreating && !this.recovering) {
            // Normal movement
            this.pos += speedDiff / 40;
            
            // Within the range covered by screen.roadCurve
            if (this.pos > 0 && this.pos < (250 - 124)) {
                // Adjust offset
                if (this.offset < 0) {
                    // offset decays by one toward 0 each tick. drawPos is only recomputed while
                    // pos stays inside the roadCurve index range 1..125. For example, with pos 10,
                    // offset 0, playerSide 0 and power 2, drawPos is 58 + roadCurve[10] + 30.
                    this.offset++;
                } else if (this.offset > 0) {
                    this.offset--;
                }
                
                // Calculate draw position
                this.drawPos = (68 - this.pos) + this.offset - 
                    (((this.screen.playerSide * this.pos) / 6) - this.screen.roadCurve[this.pos]) +
                    (((40 + (2 * this.pos)) * this.power) / 4);
            }
            
            // Target speed depends on screen.behaviour
            switch (this.screen.behaviour) {
                // Behaviours 1 and 2 raise the target speed only inside a pos window.
                case 1:
                    if (this.pos > 70 && this.pos < 100) {
                        this.targetSpeed = 500;
                    } else {
                        this.targetSpeed = TARGET_SPEEDS[this.screen.level];
                    }
                    break;
                    
                case 2:
                    if (this.pos <= 100 && this.pos >= 80) {
                        this.targetSpeed = 540;
                    } else {
                        this.targetSpeed = TARGET_SPEEDS[this.screen.level];
                    }
                    break;
                    
                case 3:
                    // Behaviour 3 runs shared bursts. The first rival past row 50 starts stage 1.
                    // When the timer passes 100, the stage moves to 2, and the next crossing
                    // starts stage 3. Every update call on any rival advances the shared timer.
                    if (this.pos > 50 && this.screen.burstStage == 0) {
                        this.screen.burstStage = 1;
                        this.screen.burstTimer = 1;
                    } else if (this.pos > 50 && this.screen.burstStage == 2) {
                        this.screen.burstStage = 3;
                        this.screen.burstTimer = 1;
                    }
                    
                    if (this.screen.burstTimer > 0) {
                        this.screen.burstTimer++;
                        if (this.screen.burstTimer > 100) {
                            this.screen.burstTimer = 0;
                            this.screen.burstStage++;
                        }
                        this.targetSpeed = 680;
                    } else {
                        if (this.screen.burstStage == 0) {
                            this.targetSpeed = 560;
                        } else {
                            this.targetSpeed = 520;
                        }
                    }
                    break;
                    
                default:
                    break;
            }
            
            // Direction based on push direction
            if (this.pushDir < 0) {
                this.direction = DIRECTION_LEFT;
            } else if (this.pushDir > 0) {
                this.direction = DIRECTION_RIGHT;
            } else {
                this.direction = DIRECTION_NONE;
            }
            
        } else if (this.retreating) {
            // Retreat logic
            this.speed = 0;
            
            // While retreating, speed is held at 0 and pos drifts by 6, 4 or 2 by the player's
            // speed, or stays put at 100 or below.
            if (this.screen.playerSpeed > 350) {
                this.pos += 6;
            } else if (this.screen.playerSpeed <= 350 && this.screen.playerSpeed > 200) {
                this.pos += 4;
            } else if (this.screen.playerSpeed <= 200 && this.screen.playerSpeed > 100) {
                this.pos += 2;
            }
            
            // Count up every other screen.tickCount tick
            if (this.screen.tickCount % 2 == 0) {
                this.retreatCount++;
            }
            
            // retreatCount grows only on even ticks; after the sixth increment the rival switches
            // to recovering.
            if (this.retreatCount > 5) {
                this.active = false;
                this.retreating = false;
                this.recovering = true;
                this.recoverTimer = 0;
            }
            
        } else if (this.recovering) {
            // Recovery
            if (this.screen.playerSpeed > 350) {
                this.pos += 6;
            } else if (this.screen.playerSpeed <= 350 && this.screen.playerSpeed > 200) {
                this.pos += 4;
            } else if (this.screen.playerSpeed <= 200 && this.screen.playerSpeed > 100) {
                this.pos += 2;
            }
            
            // Recovery ends on the 51st update after it starts.
            this.recoverTimer++;
            if (this.recoverTimer > 50) {
                this.recovering = false;
            }
        }
        
        // Calculate size index
        this.sizeIndex = (byte) (this.pos / 10);
        // Both indexes step once every 10 rows and are then clamped. For example, pos 45 gives
        // size 2 and image 4.
        this.imageIndex = (byte) (this.pos / 10);
        
        if (this.sizeIndex < 0) this.sizeIndex = 0;
        if (this.imageIndex < 0) this.imageIndex = 0;
        if (this.sizeIndex > 2) this.sizeIndex = 2;
        if (this.imageIndex > 6) this.imageIndex = 6;
        
        // Push direction based on player action
        this.pushDir = 0;
        // A punch or kick lands when playerRow is within pos-20..pos+10, such as rows 30..60 for
        // pos 50. The sign of steer picks the push side, and a steer of 0 leaves no push.
        if ((this.screen.punching || this.screen.kicking) && 
            this.screen.playerRow >= this.pos - 20 && 
            this.screen.playerRow <= this.pos + 10) {
            if (this.screen.steer < 0) {
                this.pushDir = -1;
            } else if (this.screen.steer > 0) {
                this.pushDir = 1;
            }
        }
        
        // Flag the screen once pos passes screen.finishRow + screen.finishGap
        if (this.pos > this.screen.finishRow + this.screen.finishGap) {
            // Any single rival passing this row marks the whole screen finished.
            this.screen.finished = true;
        }
    }
}
