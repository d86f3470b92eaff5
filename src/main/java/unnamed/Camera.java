package unnamed;

public final class Camera {
	
	private int  x,y,velX,velY;
	private int width,height,baseX,baseY;
	private boolean sideSwing=false,sideSwingBack=false,upDownSwing=false,upDownSwingBack=false;
	private int state=5;// 6 starts a horizontal shake, 7 a vertical one; a finished shake sets 0
	private int sideSwingCount,sideBackCount,timer,upDownSwingCount,upDownBackCount;
	private boolean sideShaking,upDownShaking;
	private int shakeSpeedX,shakeSpeedY,direction, boundW,boundH; 
	
	/**
	 * The view is a fixed 240x320 window in map coordinates. It starts with direction 3 and is
	 * clamped to the map bounds read here.
	 */
	public Camera(int startX, int startY)
	{			
		x = startX;
		y = startY;
		direction=3;
		width = 240;
		height = 320;
		baseX = 0;
		baseY = 0;
		boundH=LevelProgress.mapHeight;
		boundW=LevelProgress.mapWidth;
	}
	
	final public void update(int targetX,int targetY){
	   
	    // Direction 2 moves left while the target is left of x + 160 (two thirds of 240).
	    // Direction 3 moves right while the target is beyond x + 80. A shakeSpeedX of 0 means 10.
	    if (direction == 2) {
	    	if (targetX < x + width / 3 *2) {
	    		// During a shake these follow speeds are not applied, so the shake velocity is
	    		// kept.
	    		if(!sideShaking&&!upDownShaking){
	    			if (shakeSpeedX != 0)
	    				velX = -shakeSpeedX;
	    			else
	    				velX = -10;
	    		}	    		
	    	} else
	    		velX = 0;
	    }
	    if (direction == 3) {
	    	if (targetX > x + width/3) {
	    		if(!sideShaking&&!upDownShaking){
	    			if (shakeSpeedX != 0)
	    				velX = shakeSpeedX;
	    			else
	    				velX = 10;	    			
	    		}	    	
	    	} else
	    		velX = 0;
	    	    
	    }
	    // Vertically, the band from y + 106 to y + 213 (320/3 and 640/3) is a dead zone where velY
	    // is set to 0.
	    if(targetY>y+height*2/3){
	    	if(!sideShaking&&!upDownShaking){
	    		if (shakeSpeedY != 0)
    				velY = shakeSpeedY;
    			else
    				velY = 10;	    			
	    	}	    	
	    }
	    if(targetY<y+height/3){
	    	if(!sideShaking&&!upDownShaking){
	    		if (shakeSpeedY != 0)
    				velY = -shakeSpeedY;
    			else
    				velY = -10;	    			
	    	}	
	    	
	    }
	    if(targetY<=y+height*2/3&&targetY>=y+height/3){
	    	velY=0;
	    	}   
	    // A shake moves 3 pixels per frame, alternating between +3 and -3 through the swing
	    // counters. A running shake is not started again; it ends when the shared timer reaches 20,
	    // setting state 0 so this switch does not start it again.
	    if(!sideShaking&&!upDownShaking) switch(state){
	    
	    case 6://左右抖
	    	System.out.println("state is shake left_right");
		velX=3;velY=0;sideSwing=true;
		sideShaking=true;
		
		break;	
		
	    case 7://上下抖
		velX=0;velY=-3;upDownSwing=true;
		upDownShaking=true;

		break;
	    }
	   
	    if(sideShaking)
	    {
	    		if(sideSwing)
	    		{
	    			sideSwingCount++;
	    			if(sideSwingCount==2)
	    			{
	    				sideSwing=false;
	    				sideSwingBack=true;
	    				velX=-3;
	    			}
	    		}
	    	    if(sideSwingBack)
	    	    {
	    	    		sideBackCount++;
	    	    		if(sideBackCount==2)
	    	    		{
	    	    		    sideBackCount=0;
	    	    		    sideSwingBack=false;
	    	    		    sideSwing=true;
	    	    		    sideSwingCount=0;
	    	    		    velX=3;
	    	    		}
	    	    }
	    	    timer++;
	    	    if(timer==20)
	    	    {
	    	    		timer=0;
	    	    		sideSwingCount=0;sideBackCount=0;
	    	    		sideShaking=false;
	    	    		sideSwingBack=false;sideSwing=false;
	    	    		velX=0;velY=0;
	    	    		state=0;
	    	    }
	    }
	    if(upDownShaking)
	    {
	    		if(upDownSwing)
	    		{
	    		    upDownSwingCount++;
	    		    if(upDownSwingCount==2)
	    		    {
	    		        upDownSwing=false;
	    		        upDownSwingBack=true;
	    		        velY=3;
	    		    }
	    		}
	    		if(upDownSwingBack)
	    		{
	    		    upDownBackCount++;
	    		    if(upDownBackCount==2)
	    		    {
	    			upDownBackCount=0;
	    			upDownSwingBack=false;
	    			upDownSwing=true;
	    			upDownSwingCount=0;
	    		        velY=-3;
	    		    }
	    		}
	    		timer++;
	    		if(timer==20)
	    		{
	    			timer=0;
	    		    	upDownSwingCount=0;upDownBackCount=0;
	    			upDownShaking=false;
	    		    	upDownSwing=false;
	    		    	upDownSwingBack=false;
	    		    	velX=0;velY=0;
	    		    	state=0;
	    		}
	    }
	    if(velX != 0 || velY != 0)
	    {
	    	x += velX;
	    	y += velY;
	    }	    	
	    // Lower bounds are checked last, so on a map narrower than the view x ends at 0. For
	    // example, boundW 200 gives 200 - 240 = -40, then 0.
	    if(x +width >= boundW) // 碰撞检测
	    {
	    	x = boundW - width;
	    }
	    if(x <= 0)
	    {
	    	x = 0;			
	    }
	    if(y + height > boundH) 
	    {
	    	y = boundH - height;
	    }
	    if(y < 0)
	    {
	    	y = 0;
	    }    	
   }     
	
	final public int getX()
	{
		return x;
	}
	final public int getY()
	{
		return y;
	}
	final public void setShakeSpeedX(int speed)
	{
		shakeSpeedX = Math.abs(speed);
	}
	final public void setDirection(int direction)
	{
		// Values other than 0 and 1 keep the current direction.
		if(direction == 	0)
			this.direction = 2;
		if(direction == 	1)
			this.direction = 3;
	}
	final public void setShakeSpeedY(int speed)
	{
		shakeSpeedY = Math.abs(speed);
	}
	/**
	 * Bounds are reread because each level can have its own map size. Shake state is not reset.
	 */
	final public void reset(int x1,int y1)
	{
		x = x1;
		y = y1;
		baseX = 0;
		boundW=LevelProgress.mapWidth;
		baseY = 0;
		boundH=LevelProgress.mapHeight;
	}
	
}
